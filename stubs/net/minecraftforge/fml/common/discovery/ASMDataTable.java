// Stand-in for net.minecraftforge.fml.common.discovery.ASMDataTable (Forge): the annotations found on the mods'
// classes, by annotation class name. Forge fills it from its jar scan; here whoever holds the classes adds them
// (AutomaticEventSubscriber.inject(ModContainer, Collection, Side) does). There are no mod candidates.
package net.minecraftforge.fml.common.discovery;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ASMDataTable {
    private final Map<String, Set<ASMData>> byAnnotation = new LinkedHashMap<>();

    public void addASMData(String annotation, String className, String objectName, Map<String, Object> annotationInfo) {
        byAnnotation.computeIfAbsent(annotation, k -> new LinkedHashSet<>()).add(new ASMData(annotation, className, objectName, annotationInfo));
    }

    /** The entries of one annotation (by its class name), in the order they were added; empty when none. */
    public Set<ASMData> getAll(String annotation) {
        Set<ASMData> found = byAnnotation.get(annotation);
        return found == null ? Collections.emptySet() : Collections.unmodifiableSet(found);
    }

    public static final class ASMData {
        private final String annotationName;
        private final String className;
        private final String objectName;
        private final Map<String, Object> annotationInfo;

        public ASMData(String annotationName, String className, String objectName, Map<String, Object> annotationInfo) {
            this.annotationName = annotationName;
            this.className = className;
            this.objectName = objectName;
            this.annotationInfo = annotationInfo == null ? Collections.emptyMap() : annotationInfo;
        }

        /**
         * Only the class name has a getter here; Forge's entry also exposes the annotation name,
         * object name, annotation values and owning candidate.
         */
        public String getClassName() {
            return className;
        }
    }
}
