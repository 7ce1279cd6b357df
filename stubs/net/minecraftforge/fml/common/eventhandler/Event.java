// Stand-in for net.minecraftforge.fml.common.eventhandler.Event (Forge): base event with cancel flag and result.
package net.minecraftforge.fml.common.eventhandler;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
    @java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE)
    public @interface HasResult {
    }

    private boolean canceled;
    private Result result = Result.DEFAULT;
    private EventPriority phase;

    public Event() {
    }

    public boolean isCancelable() {
        return hasAnnotation(getClass(), Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (cancel && !isCancelable()) {
            throw new UnsupportedOperationException("Attempted to cancel a non-cancelable event " + getClass().getName());
        }
        this.canceled = cancel;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        this.result = value;
    }

    /**
     * The phase is stored without the null and ordering checks that Forge's setPhase applies.
     */
    public void setPhase(EventPriority value) {
        this.phase = value;
    }

    static boolean hasAnnotation(Class<?> c, Class<? extends java.lang.annotation.Annotation> a) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(a)) return true;
        }
        return false;
    }
}
