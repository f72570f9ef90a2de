package com.hh.frame.swingui.view;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test helpers that answer the library's modal dialogs without a person: a background thread
 * waits for a showing window that holds the wanted option pane or button, and answers it.
 */
public final class SwingTestUtil {
    public static final long TIMEOUT = 20_000;

    private SwingTestUtil() {
    }

    public interface Action {
        void run() throws Exception;
    }

    /** Runs on the event thread and waits; what it throws is thrown here. */
    public static void onEdt(Action action) throws Exception {
        AtomicReference<Exception> error = new AtomicReference<>();
        Runnable r = () -> {
            try {
                action.run();
            } catch (Exception e) {
                error.set(e);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeAndWait(r);
        if (error.get() != null) throw error.get();
    }

    public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** Every component of type t below root (root included) that matches. */
    public static <T> List<T> findAll(Component root, Class<T> t, Predicate<T> match) {
        List<T> found = new ArrayList<>();
        if (t.isInstance(root) && match.test(t.cast(root))) found.add(t.cast(root));
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) found.addAll(findAll(c, t, match));
        }
        return found;
    }

    /** The first matching component in any showing window, or null. */
    public static <T> T findShowing(Class<T> t, Predicate<T> match) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                List<T> found = findAll(w, t, match);
                if (!found.isEmpty()) return found.get(0);
            }
        }
        return null;
    }

    /**
     * Answers the next showing option pane (PopPaneUtil's message, confirm and input dialogs) with
     * value (for example JOptionPane.YES_OPTION); input, when not null, is typed first. Returns the
     * thread; join it to know the pane was answered, and read its message from the holder.
     */
    public static Answer answerPane(Object value, String input) {
        Answer answer = new Answer();
        answer.thread = new Thread(() -> {
            try {
                JOptionPane[] pane = new JOptionPane[1];
                waitFor(() -> (pane[0] = findShowing(JOptionPane.class, p -> p.getValue() == JOptionPane.UNINITIALIZED_VALUE || p.getValue() == null)) != null, "an option pane");
                answer.message = String.valueOf(pane[0].getMessage());
                // A showing option pane resets its value once its "shown" event arrives, which may
                // come after the answer: answer again until its window is gone.
                Window window = SwingUtilities.getWindowAncestor(pane[0]);
                long end = System.currentTimeMillis() + TIMEOUT;
                do {
                    SwingUtilities.invokeAndWait(() -> {
                        if (input != null) pane[0].setInputValue(input);
                        pane[0].setValue(value);
                    });
                    Thread.sleep(100);
                } while (window != null && window.isShowing() && System.currentTimeMillis() < end);
            } catch (Throwable e) {
                answer.error = e;
            }
        });
        answer.thread.setDaemon(true);
        answer.thread.start();
        return answer;
    }

    /** Clicks, on the event thread, the next showing button whose text is text. */
    public static Answer clickButton(String text) {
        Answer answer = new Answer();
        answer.thread = new Thread(() -> {
            try {
                AbstractButton[] button = new AbstractButton[1];
                waitFor(() -> (button[0] = findShowing(AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled())) != null, "button " + text);
                SwingUtilities.invokeAndWait(button[0]::doClick);
            } catch (Throwable e) {
                answer.error = e;
            }
        });
        answer.thread.setDaemon(true);
        answer.thread.start();
        return answer;
    }

    /** A background answer to a dialog. */
    public static class Answer {
        Thread thread;
        volatile Throwable error;
        public volatile String message;

        /** Waits until the dialog was answered; fails if it never showed. */
        public Answer await() throws Exception {
            thread.join(TIMEOUT + 5_000);
            if (error != null) throw new AssertionError(error);
            if (thread.isAlive()) throw new AssertionError("dialog was not answered");
            return this;
        }
    }
}
