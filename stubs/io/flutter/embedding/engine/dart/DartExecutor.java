/*
 * Stand-in for the Flutter engine (not served by any registry here): only the members that this
 * project calls, so that its plugin runs in a plain Android host.
 */
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Stands for the Dart app: it prints and keeps each call that native code invokes on a channel, and
 * sends Dart's own calls to the handler that native code registered for the channel. Dart listens
 * on a channel from its first call on it; a call that comes before is dropped, as in Flutter.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<String> received = new ArrayList<>();
    private final Set<String> listening = new HashSet<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, MethodCall call) {
        // A map is shown with sorted keys, as Dart receives no order from a Java HashMap.
        Object arguments = call.arguments instanceof Map ? new TreeMap<>((Map<?, ?>) call.arguments) : call.arguments;
        String text = channel + " " + call.method + " " + arguments;
        if (!listening.contains(channel)) {
            System.out.println("Dart not listening, dropped: " + text);
            return;
        }
        received.add(text);
        System.out.println("Dart received: " + text);
    }

    /** Each call that reached Dart, as "channel method arguments". */
    public List<String> getReceivedCalls() {
        return received;
    }

    /** A call from Dart; without a handler on the channel it is not implemented, as in Flutter. */
    public Answer send(String channel, String method, Object arguments) {
        listening.add(channel);
        Answer answer = new Answer();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            answer.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), answer);
        }
        System.out.println("Dart got for " + method + ": " + answer);
        return answer;
    }

    /** What native code answered a call from Dart. */
    public static class Answer implements MethodChannel.Result {
        public boolean answered;
        public boolean implemented = true;
        public Object value;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void notImplemented() {
            answered = true;
            implemented = false;
        }

        @Override
        public String toString() {
            return !answered ? "no answer" : implemented ? String.valueOf(value) : "not implemented";
        }
    }
}
