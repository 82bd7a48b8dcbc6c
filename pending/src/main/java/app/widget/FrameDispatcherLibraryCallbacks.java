package app.widget;

import android.view.Choreographer;
import android.os.SystemClock;
import java.util.ArrayList;
import app.util4.a0_2;
import app.util4.q_2;
import app.util4.r_2;
import app.util4.t_2;
import app.util4.u_2;
import w.k_2;

/**
 * Library repeat, kept out of the build: R8 merged these two frame callbacks of the app's bundled androidx
 * libraries (a Runnable holder, and the spring-animation AnimationHandler step with its transition end
 * listeners) into FrameDispatcher as its types 1 and "any other". The app constructs FrameDispatcher only with
 * type 0 (DragSelectHelper); the served androidx libraries hold this code themselves.
 */
final class FrameDispatcherLibraryCallbacks {
    public final Object target;

    FrameDispatcherLibraryCallbacks(Object obj) {
        this.target = obj;
    }

    public final void doFrame(int type, long j) {
        switch (type) {
            case 1: {
                ((j0.h_2) this.target).a_5.run();
                return;
            }
            default: {
                e2.m_2 provider = (e2.m_2) this.target;
                m0.a animationHandler = (m0.a) ((s2.d_2) provider.b).b;
                // uptimeMillis is this frame's time for stepping. uptimeMillis2 is read separately
                // for the start-delay check.
                long uptimeMillis = SystemClock.uptimeMillis();
                ArrayList arrayList = animationHandler.b;
                long uptimeMillis2 = SystemClock.uptimeMillis();
                for (int i2 = 0; i2 < arrayList.size(); i2++) {
                    m0.d_2 springAnimation = (m0.d_2) arrayList.get(i2);
                    if (springAnimation != null) {
                        k_2 delays = animationHandler.a;
                        // An animation with a delay entry is skipped until its start time has
                        // passed. Then the entry is removed so it is not checked again.
                        Long startTime = (Long) delays.getOrDefault(springAnimation, null);
                        if (startTime != null) {
                            if (startTime >= uptimeMillis2) {
                                continue;
                            }
                            delays.remove(springAnimation);
                        }
                        long j2 = springAnimation.h;
                        // h == 0 marks the first frame: it records the time and publishes the
                        // current value without stepping.
                        if (j2 == 0) {
                            springAnimation.h = uptimeMillis;
                            springAnimation.b(springAnimation.b);
                        } else {
                            long j3 = uptimeMillis - j2;
                            springAnimation.h = uptimeMillis;
                            // m holds a pending target, with MAX_VALUE meaning none. The step is
                            // split: half the elapsed time toward the old target, then the new
                            // target for the other half. Integer halving drops an odd millisecond:
                            // 17 ms steps 8 + 8.
                            if (springAnimation.m != Float.MAX_VALUE) {
                                m0.e_2 springModel = springAnimation.l;
                                double d2 = springModel.i;
                                float f5 = springAnimation.b;
                                float f6 = springAnimation.a_5;
                                long j4 = j3 / 2;
                                m0.b_2 firstStep = springModel.a(f5, f6, j4);
                                m0.e_2 springModel2 = springAnimation.l;
                                springModel2.i = springAnimation.m;
                                springAnimation.m = Float.MAX_VALUE;
                                m0.b_2 secondStep = springModel2.a(firstStep.a, firstStep.b, j4);
                                springAnimation.b = secondStep.a;
                                springAnimation.a_5 = secondStep.b;
                            } else {
                                m0.b_2 step = springAnimation.l.a(springAnimation.b, springAnimation.a_5, j3);
                                springAnimation.b = step.a;
                                springAnimation.a_5 = step.b;
                            }
                            // The value is clamped between g (lower) and f (upper).
                            float max = Math.max(springAnimation.b, springAnimation.g);
                            springAnimation.b = max;
                            float min = Math.min(max, springAnimation.f);
                            springAnimation.b = min;
                            float f7 = springAnimation.a_5;
                            m0.e_2 springModel3 = springAnimation.l;
                            boolean z = false;
                            // The spring counts as settled only when speed is below e and distance
                            // from the target is below d. It is then snapped onto the target with
                            // zero speed.
                            if (Math.abs(f7) < springModel3.e) {
                                if (Math.abs(min - ((float) springModel3.i)) < springModel3.d) {
                                    z = true;
                                }
                            }
                            if (z) {
                                springAnimation.b = (float) springAnimation.l.i;
                                springAnimation.a_5 = 0.0f;
                            }
                            // Clamped again because the snapped target may lie outside g..f.
                            float min2 = Math.min(springAnimation.b, springAnimation.f);
                            springAnimation.b = min2;
                            float max2 = Math.max(min2, springAnimation.g);
                            springAnimation.b = max2;
                            springAnimation.b(max2);
                            if (z) {
                                ArrayList endListeners = springAnimation.j;
                                springAnimation.e = false;
                                ThreadLocal handlerHolder = m0.a.f;
                                if (handlerHolder.get() == null) {
                                    handlerHolder.set(new m0.a());
                                }
                                m0.a currentHandler = (m0.a) handlerHolder.get();
                                currentHandler.a.remove(springAnimation);
                                ArrayList callbacks = currentHandler.b;
                                // The slot is nulled, not removed, because the outer loop is still
                                // indexing this list. Flag e asks for compaction after the loop.
                                int indexOf = callbacks.indexOf(springAnimation);
                                if (indexOf >= 0) {
                                    callbacks.set(indexOf, null);
                                    currentHandler.e = true;
                                }
                                // Resetting h makes a restart take the first-frame path again.
                                springAnimation.h = 0L;
                                springAnimation.c = false;
                                for (int k = 0; k < endListeners.size(); k++) {
                                    // Null listener slots are skipped here and dropped by the
                                    // reverse pass below.
                                    if (endListeners.get(k) != null) {
                                        q_2 listener = (q_2) endListeners.get(k);
                                        float value = springAnimation.b;
                                        r_2 controller = listener.a;
                                        a0_2 group = controller.g;
                                        q.b_2 notification = t_2.g0;
                                        if (value < 1.0f) {
                                            long playTime = group.x;
                                            // The first entry's pending u_2 is detached before E
                                            // runs. It is notified only after u is cleared.
                                            u_2 first = group.O(0);
                                            u_2 pending = first.s;
                                            first.s = null;
                                            group.E(-1L, controller.a);
                                            group.E(playTime, -1L);
                                            controller.a = playTime;
                                            androidx.fragment.app.m_2 endAction = controller.f;
                                            if (endAction != null) {
                                                endAction.run();
                                            }
                                            group.u.clear();
                                            if (pending != null) {
                                                pending.x(pending, notification, true);
                                            }
                                        } else {
                                            group.x(group, notification, false);
                                        }
                                    }
                                }
                                // Removing from the end keeps the remaining indexes valid.
                                for (int k = endListeners.size() - 1; k >= 0; k--) {
                                    if (endListeners.get(k) == null) {
                                        endListeners.remove(k);
                                    }
                                }
                            }
                        }
                    }
                }
                // Deferred compaction of slots nulled during the loop, done in reverse so removals
                // skip nothing.
                if (animationHandler.e) {
                    for (int size = arrayList.size() - 1; size >= 0; size--) {
                        if (arrayList.get(size) == null) {
                            arrayList.remove(size);
                        }
                    }
                    animationHandler.e = false;
                }
                // Posts the next frame only while animations remain. An empty list ends the frame
                // loop.
                if (arrayList.size() > 0) {
                    if (animationHandler.d == null) {
                        animationHandler.d = new e2.m_2(animationHandler.c);
                    }
                    e2.m_2 frameProvider = animationHandler.d;
                    ((Choreographer) frameProvider.c).postFrameCallback((FrameDispatcher) frameProvider.d);
                    return;
                }
                return;
            }
        }
    }
}
