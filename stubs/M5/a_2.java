// Stand-in for the aspect library woven around `new OkHttpClient()`: its around advice proceeds with the join point.
package M5;

import org.aspectj.lang.ProceedingJoinPoint;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 c() {
        return INSTANCE;
    }

    public Object b(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }
}
