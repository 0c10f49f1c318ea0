// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Calls target's public no-argument method by name when reached. */
public class CCCallFunc extends CCFiniteTimeAction {
    protected final Object callee;
    protected final String method;

    protected CCCallFunc(Object target, String method) { super(0); callee = target; this.method = method; }
    public static CCCallFunc action(Object target, String method) { return new CCCallFunc(target, method); }

    @Override public void update(float t) { invoke(callee, method); }

    /** Calls the public method of that name taking args.length parameters. */
    public static Object invoke(Object target, String name, Object... args) {
        // Looked up at each call; failures throw here, unlike cocos2d-android, which looks the
        // method up once and only prints the error.
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            try {
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (InvocationTargetException e) {
                Throwable c = e.getCause();
                if (c instanceof RuntimeException) throw (RuntimeException) c;
                if (c instanceof Error) throw (Error) c;
                throw new RuntimeException(c);
            } catch (IllegalAccessException e) { throw new RuntimeException(e); }
        }
        throw new IllegalArgumentException("no public method " + name + " with " + args.length + " parameter(s) in " + target.getClass());
    }
}
