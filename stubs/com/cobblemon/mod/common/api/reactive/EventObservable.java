// Stand-in for Cobblemon: an event that subscribers hear in priority order, and that the host posts.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EventObservable<T> {
    private record Subscriber<T>(Priority priority, Function1<T, Unit> handler) {
    }

    private final List<Subscriber<T>> subscribers = new ArrayList<>();

    public void subscribe(Priority priority, Function1<T, Unit> handler) {
        subscribers.add(new Subscriber<>(priority, handler));
        subscribers.sort(Comparator.comparing(Subscriber::priority));
    }

    public void post(T event) {
        List.copyOf(subscribers).forEach(subscriber -> subscriber.handler().invoke(event));
    }

    /** Drops every subscriber, as a new server process starts with none. */
    public void clear() {
        subscribers.clear();
    }
}
