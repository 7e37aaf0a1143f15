// Stand-in for the aspect library woven around `new OkHttpClient()`: its around advice proceeds with the join point.
package aspects;

import org.aspectj.lang.ProceedingJoinPoint;

public final class OkHttpClientAspect {
    private static final OkHttpClientAspect INSTANCE = new OkHttpClientAspect();

    public static OkHttpClientAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundClientConstructor(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }
}
