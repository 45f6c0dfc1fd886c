/*
 * Starts the program and keeps one shared Emulator: the constructor loads the descriptor as a
 * Properties file, and main reads MIDlet-1, creates the GameScreen class it names, builds the
 * window and calls tick. The window is set before tick, so a later setRunner, as Settings calls
 * it, adds the canvas view, packs and shows it; with no window yet, setRunner only records the
 * runner. Window events use the stored screen and runner, so setScreen and setRunner must have run
 * before the user closes or iconifies the window.
 */
package com.ses.j2em;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.game.GameScreen;
import javax.mobile.ui.DisplayCanvas;

/**
 * com.ses.j2em.Emulator
 * Explanation
 * 
 * The program's start: it reads the application descriptor (/app.jad, "Name: value" lines),
 * creates the MIDlet that MIDlet-1 names and shows its canvas in a window. The record stores
 * are kept in the folder that the system property j2em.store names, by default .j2em in the
 * user's home.
 * 
 */
public final class Emulator {

    /**
     * Created lazily by getInstance, which is synchronized so that two first callers share one
     * instance.
     */
    private static Emulator instance;

    private Properties descriptor = new Properties();

    private Frame window;

    private GameScreen screen;

    private DisplayCanvas runner;

    private Emulator() {
        // Properties.load splits each line at its first ':' (or '=') and skips the blanks after
        // it, so "MIDlet-Name: Game" gives key MIDlet-Name and value Game.
        InputStream in = Emulator.class.getResourceAsStream("/app.jad");
        try {
            descriptor.load(in);
            in.close();
        } catch (IOException e) {
            // A read error is printed and not rethrown; getAppProperty then answers null for any
            // attribute that was not read.
            e.printStackTrace();
        }
    }

    public static synchronized Emulator getInstance() {
        if (instance == null) {
            instance = new Emulator();
        }
        return instance;
    }

    /**
     * @return the descriptor's attribute of that name, or null
     */
    public final String getAppProperty(String name) {
        return descriptor.getProperty(name);
    }

    public final File getStoreFile(String name) {
        // Read on each call, so setting j2em.store at any time moves later store files; without
        // it, a store named SCORES lands in <home>/.j2em/SCORES.rms.
        String folder = System.getProperty("j2em.store", System.getProperty("user.home") + File.separator + ".j2em");
        return new File(folder, name + ".rms");
    }

    public final void setScreen(GameScreen screen) {
        this.screen = screen;
    }

    public final void setRunner(DisplayCanvas runner, Component view) {
        this.runner = runner;
        if (window != null) {
            window.add(view);
            window.pack();
            window.setVisible(true);
            view.requestFocus();
        }
    }

    public final void exit() {
        if (window != null) {
            window.dispose();
        }
        System.exit(0);
    }

    public static void main(String[] args) throws Exception {
        final Emulator emulator = getInstance();
        // MIDlet-1 holds comma-separated fields with the class name last: "Game, /icon.png,
        // app.App" gives app.App after the last comma, trimmed.
        String midlet = emulator.getAppProperty("MIDlet-1");
        GameScreen app = (GameScreen) Class.forName(midlet.substring(midlet.lastIndexOf(',') + 1).trim())
                .getDeclaredConstructor().newInstance();

        emulator.window = new Frame(emulator.getAppProperty("MIDlet-Name"));
        emulator.window.setResizable(false);
        emulator.window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                emulator.screen.dispose(true);
                emulator.exit();
            }

            public void windowIconified(WindowEvent e) {
                emulator.runner.hideScene();
                emulator.runner.pause();
            }

            public void windowDeiconified(WindowEvent e) {
                emulator.runner.resume();
            }
        });
        // tick is called last, so any setRunner the application reaches during it finds the
        // window.
        app.tick();
    }
}
