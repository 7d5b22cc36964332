/*
 * Holds one outcome, either a result or an exception, guarded by the lock object a, with c marking
 * that an outcome is set. The setters record the outcome under the lock, then call b.a(this) after
 * releasing it. A listener added through the executor overload is wrapped in e and handed to b,
 * and b.a(this) is called again at once if an outcome already exists.
 */
package com.google.android.gms.d;

import com.google.android.gms.common.internal.w;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class j<TResult> extends b<TResult> {
    private final Object a = new Object();
    private final h<TResult> b = new h<>();
    @GuardedBy("mLock")
    private boolean c;
    @GuardedBy("mLock")
    private TResult d_3;
    @GuardedBy("mLock")
    private Exception e;

    @Override
    public final b<TResult> a(a_2<TResult> listener) {
        return a(d.a, listener);
    }

    @Override
    public final b<TResult> a(Executor executor, a_2<TResult> listener) {
        b.a(new e(executor, listener));
        b();
        return this;
    }

    public final void a(TResult result) {
        synchronized (a) {
            a();
            c = true;
            d_3 = result;
        }
        b.a(this);
    }

    public final void a(Exception exception) {
        w.a(exception, "Exception must not be null");
        synchronized (a) {
            a();
            c = true;
            e = exception;
        }
        b.a(this);
    }

    /**
     * Unlike a(TResult), this does not go through the a() check: a second outcome leaves the first
     * in place and the call returns false.
     */
    public final boolean b(TResult result) {
        synchronized (a) {
            if (c) {
                return false;
            }
            c = true;
            d_3 = result;
        }
        // This runs outside the synchronized block, so b.a is never called while a is held.
        b.a(this);
        return true;
    }

    public final boolean b(Exception exception) {
        w.a(exception, "Exception must not be null");
        synchronized (a) {
            if (c) {
                return false;
            }
            c = true;
            e = exception;
        }
        b.a(this);
        return true;
    }

    @GuardedBy("mLock")
    private final void a() {
        w.a(!c, "Task is already complete");
    }

    private final void b() {
        synchronized (a) {
            // Reads c under the lock and goes on to b.a(this) only once an outcome is set.
            if (!c) return;
        }
        b.a(this);
    }
}
