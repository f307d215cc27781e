package game;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

/** A Player that only counts its starts (these machines have no audio device for a real one). */
final class RecordingPlayer implements InvocationHandler {
    int starts;
    final Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
            new Class[] {Player.class}, this);

    public Object invoke(Object proxy, Method method, Object[] args) {
        // Only start is counted; every other call succeeds doing nothing.
        if (method.getName().equals("start")) {
            starts++;
        }
        // Methods with a primitive result need a value: int, such as getState, gets PREFETCHED,
        // long 0, boolean false, the rest null.
        return method.getReturnType() == int.class ? Integer.valueOf(Player.PREFETCHED)
                : method.getReturnType() == long.class ? Long.valueOf(0)
                : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
    }
}
