// Stand-in for net.minecraft.entity.ai.EntityAITasks (net.minecraft): a mob's prioritised AI tasks, run each tick.
package net.minecraft.entity.ai;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EntityAITasks {
    public final Set<EntityAITaskEntry> field_75782_a = new LinkedHashSet<>();
    private final Set<EntityAITaskEntry> executingTaskEntries = new LinkedHashSet<>();
    private int disabledControlFlags;

    /** addTask. */
    public void func_75776_a(int priority, EntityAIBase task) {
        field_75782_a.add(new EntityAITaskEntry(priority, task));
    }

    /** onUpdateTasks: stops tasks that should not continue, starts those that may run, then updates the running ones. */
    public void func_75774_a() {
        // New tasks may start on every tick here, in priority order, while vanilla checks starts
        // only every third tick, scans in insertion order and only stops tasks in between.
        for (EntityAITaskEntry entry : new ArrayList<>(executingTaskEntries)) {
            if (!entry.field_75733_a.func_75253_b()) {
                entry.field_188524_c = false;
                entry.field_75733_a.func_75251_c();
                executingTaskEntries.remove(entry);
            }
        }
        List<EntityAITaskEntry> sorted = new ArrayList<>(field_75782_a);
        sorted.sort((a, b) -> Integer.compare(a.field_75731_b, b.field_75731_b));
        for (EntityAITaskEntry entry : sorted) {
            if (entry.field_188524_c || (entry.field_75733_a.func_75247_h() & disabledControlFlags) != 0) {
                continue;
            }
            if (canUse(entry, false) && entry.field_75733_a.func_75250_a()) {
                canUse(entry, true);
                entry.field_188524_c = true;
                entry.field_75733_a.func_75249_e();
                executingTaskEntries.add(entry);
            }
        }
        for (EntityAITaskEntry entry : new ArrayList<>(executingTaskEntries)) {
            entry.field_75733_a.func_75246_d();
        }
    }

    /** Whether the entry may start; when it starts ({@code stop}), the lower-priority tasks it interrupts stop. */
    private boolean canUse(EntityAITaskEntry entry, boolean stop) {
        for (EntityAITaskEntry running : new ArrayList<>(executingTaskEntries)) {
            if ((running.field_75733_a.func_75247_h() & entry.field_75733_a.func_75247_h()) == 0) {
                continue;
            }
            if (entry.field_75731_b < running.field_75731_b && running.field_75733_a.func_75252_g()) {
                if (!stop) {
                    continue;
                }
                running.field_188524_c = false;
                running.field_75733_a.func_75251_c();
                executingTaskEntries.remove(running);
            } else {
                return false;
            }
        }
        return true;
    }

    public class EntityAITaskEntry {
        public final EntityAIBase field_75733_a;
        public final int field_75731_b;
        public boolean field_188524_c;

        public EntityAITaskEntry(int priority, EntityAIBase task) {
            this.field_75731_b = priority;
            this.field_75733_a = task;
        }
    }
}
