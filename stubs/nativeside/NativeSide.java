/*
 * Stand-in for the game's native side (C++, absent): every call that the Java side makes to it is kept
 * here, in order of arrival, as its method's name and arguments, and printed as one line. The shadows
 * beside this class hand the calls on.
 */
package nativeside;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class NativeSide {
    public static final class Call {
        public final String name;
        public final List<Object> args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return name + args.stream()
                    .map(arg -> arg instanceof byte[] ? "byte[" + ((byte[]) arg).length + "]" : String.valueOf(arg))
                    .collect(Collectors.joining(", ", "(", ")"));
        }
    }

    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    static void receive(String name, Object... args) {
        Call call = new Call(name, args);
        calls.add(call);
        System.out.println("native: " + call);
    }

    /** The calls made so far to one native method, in order. */
    public static List<Call> named(String name) {
        synchronized (calls) {
            return calls.stream().filter(call -> call.name.equals(name)).collect(Collectors.toList());
        }
    }
}
