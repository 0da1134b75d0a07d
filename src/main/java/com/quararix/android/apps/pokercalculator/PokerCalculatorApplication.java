package com.quararix.android.apps.pokercalculator;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.quararix.android.apps.pokercalculator.model.Game;
import com.quararix.android.apps.pokercalculator.repository.IPlayersRepository;
import com.quararix.android.apps.pokercalculator.repository.PlayersRepository;
import com.quararix.android.apps.pokercalculator.utils.SettingsHelper;

import io.fabric.sdk.android.Fabric;

/**
 * Точка входа
 */

public class PokerCalculatorApplication extends Application {

    /**
     * This is set in onCreate, so getInstance returns null before the application has been
     * created.
     */
    private static PokerCalculatorApplication instance;

    private PlayersRepository playersRepository;

    private SettingsHelper settings;

    private Game game;

    private Thread restoreThread;

    public static final PokerCalculatorApplication getInstance() {
        return instance;
    }

    public Game getGame() {
        if (game == null) {
            // The game is built once, on the first call, from the restored players: the restore is
            // waited for. Later calls return the same Game.
            try {
                restoreThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            game = new Game(playersRepository.getPlayersInGame());
        }

        return game;
    }

    public IPlayersRepository getPlayersRepository() {
        return playersRepository;
    }

    public SettingsHelper getSettings() {
        if (settings == null) {
            createSettings();
        }

        return settings;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting is set up first so that failures during the rest of startup are
        // reported.
        Fabric.with(this, new Crashlytics());

        instance = this;

        playersRepository = new PlayersRepository(this);

        // стартуем поток для восстановления локального репозитария
        restoreThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // This runs on a background thread; getGame waits for it before the UI reads the
                // players.
                playersRepository.restorePlayersList();
            }
        });

        restoreThread.start();
    }

    /**
     * Показываем сообщения об оишбках
     *
     * @param message сообщение
     */
    public void showCriticalMessage(String message) {
        Toast.makeText(PokerCalculatorApplication.this, message, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // This must happen in attachBaseContext, before any class from a secondary dex file is
        // loaded.
        MultiDex.install(this);
    }

    private void createSettings() {
        settings = new SettingsHelper(getApplicationContext());
    }
}
