/*
 * Runs changes to the player list on background AsyncTasks for an IPlayersActivity and redisplays
 * the list after each one. Create, delete, rename and set-default-range each make a repository
 * call off the main thread, then start a reload. The reload's result reaches the activity through
 * setPlayers and updatePlayersListView. Each task type has its own field, and a new request is
 * dropped while the previous task of that type is unfinished. The constructor starts the first
 * load.
 */
package com.quararix.android.apps.pokercalculator.ui.players;

import android.os.AsyncTask;

import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;
import com.quararix.android.apps.pokercalculator.repository.IPlayersRepository;

import java.util.List;

public class PlayersPresenter implements IPlayersPresenter {

    private IPlayersActivity activity;
    private IPlayersRepository playersRepository;

    private TemplateCreatePlayerAsyncTask templateCreatePlayer;
    private TemplateDeleteAsyncTask templateRemove;
    private TemplateListLoaderAsyncTask loader;
    private TemplateRenameAsyncTask templateRename;
    private TemplateSetDefaultRangeAsyncTask templateSetDefaultRange;

    public PlayersPresenter(IPlayersActivity activity, IPlayersRepository repository) {
        this.activity = activity;
        this.playersRepository = repository;
        loadTemplates();
    }

    @Override
    public void backup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                playersRepository.backupPlayers();
            }
        }).start();
    }

    @Override
    public void createPlayer() {
        createPlayerTemplate();
    }

    @Override
    public void removePlayer(long playerId) {
        deleteTemplate(playerId);
    }

    @Override
    public void renamePlayer(long playerId, String newName) {
        // The id is sent as a String because the rename task takes String params. It is parsed
        // back with Long.parseLong.
        renameTemplate(String.valueOf(playerId), newName);
    }

    @Override
    public void setDefaultRangePlayer(long playerId, RangeCombination[] combinations) {
        setDefaultRangePlayerTemplate(playerId, combinations);
    }

    private void createPlayerTemplate() {
        // Two quick taps on the new-player action create one player if the first task is still
        // pending or running; the second call is dropped, not queued.
        if (templateCreatePlayer == null
                || templateCreatePlayer.getStatus() == AsyncTask.Status.FINISHED) {
            templateCreatePlayer = new TemplateCreatePlayerAsyncTask();
            templateCreatePlayer.execute();
        }
    }

    private void deleteTemplate(long playerId) {
        if (templateRemove == null
                || templateRemove.getStatus() == AsyncTask.Status.FINISHED) {
            templateRemove = new TemplateDeleteAsyncTask();
            // The long is boxed to Long to fit the task's varargs parameter.
            templateRemove.execute(playerId);
        }
    }


    private void loadTemplates() {
        // A reload requested while one is still unfinished is skipped, not queued.
        if (loader == null || loader.getStatus() == AsyncTask.Status.FINISHED) {
            loader = new TemplateListLoaderAsyncTask();
            loader.execute();
        }
    }

    private void renameTemplate(String playerId, String newName) {
        if (templateRename == null
                || templateRename.getStatus() == AsyncTask.Status.FINISHED) {
            templateRename = new TemplateRenameAsyncTask();
            templateRename.execute(playerId, newName);
        }
    }

    private void setDefaultRangePlayerTemplate(long playerId, RangeCombination[] combinations) {
        if (templateSetDefaultRange == null
                || templateSetDefaultRange.getStatus() == AsyncTask.Status.FINISHED) {
            templateSetDefaultRange = new TemplateSetDefaultRangeAsyncTask(playerId, combinations);
            templateSetDefaultRange.execute();
        }
    }

    /**
     * Called from onPostExecute on the main thread, so the activity can update its views directly.
     */
    private void showPlayers(List<Player> players) {
        activity.setPlayers(players);
        activity.updatePlayersListView();
    }

    /**
     * Takes its arguments through the constructor rather than through execute, because it needs a
     * long and an array together.
     */
    private class TemplateSetDefaultRangeAsyncTask extends AsyncTask<Void, Void, Void> {
        private long playerId;
        private RangeCombination[] range;

        public TemplateSetDefaultRangeAsyncTask(long playerId, RangeCombination[] range) {
            this.playerId = playerId;
            this.range = range;
        }

        @Override
        protected Void doInBackground(Void... params) {
            playersRepository.setDefaultRangePlayer(playerId, range);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Reloads so the list shows the range just saved.
            loadTemplates();
        }
    }

    private class TemplateRenameAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // params[0] holds the id as text and params[1] the new name, in the order
            // renameTemplate passes them.
            long playerId = Long.parseLong(params[0]);
            playersRepository.renamePlayer(playerId, params[1]);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            loadTemplates();
        }
    }

    private class TemplateListLoaderAsyncTask extends AsyncTask<Void, Void, List<Player>> {
        @Override
        protected List<Player> doInBackground(Void... params) {
            // Reads the players off the main thread; onPostExecute delivers them to showPlayers on
            // the main thread.
            return playersRepository.getPlayers();
        }

        @Override
        protected void onPostExecute(List<Player> players) {
            showPlayers(players);
        }
    }

    private class TemplateDeleteAsyncTask extends AsyncTask<Long, Void, Void> {
        @Override
        protected Void doInBackground(Long... params) {
            playersRepository.removePlayer(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            loadTemplates();
        }
    }

    private class TemplateCreatePlayerAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Passes false, where the new-player button in the game dialog passes true; the
            // repository decides what the flag means.
            playersRepository.createPlayer(false);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            loadTemplates();
        }
    }
}
