/* Stand-in for Google Play Games' AnnotatedData, which no registry serves: a loaded result. */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    public AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
