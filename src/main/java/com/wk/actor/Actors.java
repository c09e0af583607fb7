/*
 * Static name-to-actor registry. Lookups check the local map first and fall back to the
 * controller's bean factory; a bean found that way is returned but not stored in the map.
 */
package com.wk.actor;

import com.wk.Controller;

import java.util.HashMap;

public class Actors {

    private static final HashMap<String, IActor> actors = new HashMap<String, IActor>();

    @SuppressWarnings("unchecked")
    public static <T extends IActor> T getActor(String name, Class<T> clazz) {
        IActor actor = getActor(name);
        // Returns null rather than throwing when the actor is missing, when it is not an instance
        // of clazz, or when clazz is null.
        return (clazz != null && clazz.isInstance(actor)) ? (T) actor : null;
    }

    public static IActor getActor(String name) {
        IActor actor = actors.get(name);
        if (actor == null) {
            actor = Controller.getInstance().getBeanFactory().getBean(name, IActor.class);
        }
        return actor;
    }

    public static void putActor(String name, IActor actor) {
        actors.put(name, actor);
    }

    public static void clear() {
        actors.clear();
    }

    public static void remove(String actorName) {
        actors.remove(actorName);
    }
}
