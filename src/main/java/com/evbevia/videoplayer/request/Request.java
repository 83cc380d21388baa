/*
 * Identifies a pending permission request by an integer id and may hold the Callback to notify.
 * equals and hashCode use only the id, so a Request built from an id alone matches the stored one.
 */
package com.evbevia.videoplayer.request;

import java.util.ArrayList;
import java.util.Random;

public class Request {
    private Callback listener;
    private int id;

    private static Random random;

    public Request(int id) {
        this.id = id;
    }

    /**
     * The paths list is not kept.
     */
    public Request(ArrayList<String> paths, Callback listener) {
        this.listener = listener;
        if (random == null)
            random = new Random();
        // Random request id in the range 0..32767
        id = random.nextInt(Short.MAX_VALUE + 1);
    }

    public Callback getListener() {
        return listener;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        return o instanceof Request && ((Request) o).id == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
