/*
 * Process-wide registry that groups posted AxRunnables by owner class and AxHandler, so a class
 * can cancel all its pending work at once. One static lock guards both lazy creation and every
 * change to the list. An entry is dropped once its last runnable is removed.
 */
package kr.co.tellalio.axissupportlibrary.lib.utils.ax;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 클래스별로 AxHandler와 등록된 AxRunnable 목록을 관리한다.
 */
public class AxHandlerManager {
    public static final String TAG = "AXHandlerManager";
    private static AxHandlerManager instance = null;
    private static Object lock = new Object();

    /**
     * Creates the single instance lazily under the lock.
     */
    public static AxHandlerManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new AxHandlerManager();
            }
        }
        return instance;
    }

    public ArrayList<Entry> _lists = new ArrayList<Entry>();

    public boolean cleanUp(Class klass) {
        synchronized (lock) {
            // Drops matching entries without cancelling their queued callbacks; remove(Class) does
            // both.
            Iterator<Entry> it = _lists.iterator();
            while (it.hasNext()) {
                Entry e = it.next();
                if (e._klass == klass) {
                    it.remove();
                }
            }
        }
        return true;
    }

    public boolean remove(Runnable r) {
        synchronized (lock) {
            Iterator<Entry> it = _lists.iterator();
            while (it.hasNext()) {
                Entry e = it.next();
                // A runnable is removed from every entry it appears in, and any entry left empty
                // is discarded.
                e._runnables.remove(r);
                if (e._runnables.size() == 0)
                    it.remove();
            }
        }
        return true;
    }

    public boolean remove(Class klass) {
        synchronized (lock) {
            Iterator<Entry> it = _lists.iterator();
            while (it.hasNext()) {
                Entry e = it.next();
                // Cancels the entry's pending callbacks on its handler before discarding it; this
                // method returns false even when entries were removed.
                if (e._klass == klass) {
                    e.removeRunnables();
                    it.remove();
                }
            }
        }
        return false;
    }

    public boolean add(Class klass, AxHandler handler, Runnable r) {
        synchronized(lock) {
            Entry e = null;
            Iterator<Entry> it = _lists.iterator();
            while (it.hasNext()) {
                Entry item = it.next();
                // An entry is keyed by both class and handler, so one class posting on two
                // handlers gets two entries.
                if (item._klass == klass && item._handler == handler) {
                    e = item;
                    break;
                }
            }
            if (e == null) {
                e = new Entry();
                e._klass =klass;
                _lists.add(e);
            }

            // Only a new entry lacks a handler, since a found entry already matched this one.
            if (e._handler == null) {
                e._handler = handler;
            }
            // The cast requires an AxRunnable; any other Runnable type throws ClassCastException.
            e._runnables.add((AxRunnable)r);
        }
        return true;
    }

    @Override
    public String toString() {
        String str = "AXHandlerManager ";
        for (Entry e : _lists) {
            str += "[" + e.toString() + "]";
        }
        return str;
    }

    public class Entry {
        public ArrayList<AxRunnable> _runnables = new ArrayList<AxRunnable>();
        public Class _klass;
        public AxHandler _handler;


        public boolean removeRunnables() {
            // An entry without a handler has nothing queued to cancel.
            if (_handler == null) {
                return true;
            }

            for (Runnable r : _runnables) {
                _handler.removeCallbacks(r);
            }
            return true;
        }

        @Override
        public String toString() {
            String klassname;
            klassname = _klass.getSimpleName();

            return "Class=" + klassname + ",handler=" + _handler + "runnable=" + _runnables.size();
        }
    }
}
