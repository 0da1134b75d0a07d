package com.quararix.android.apps.pokercalculator.model;

/**
 * Предустановленные группы диапазона: каждая с состоянием при открытии диалога и новым состоянием
 */

public class PreconfiguredRange {

    private Group pairs = new Group();
    private Group aces = new Group();
    private Group broadway = new Group();
    private Group suitedConnectors = new Group();
    private Group offsuitedConnectors = new Group();

    public Group getPairs() {
        return pairs;
    }

    public Group getAces() {
        return aces;
    }

    public Group getBroadway() {
        return broadway;
    }

    public Group getSuitedConnectors() {
        return suitedConnectors;
    }

    public Group getOffsuitedConnectors() {
        return offsuitedConnectors;
    }

    /**
     * Some group went from checked to unchecked.
     */
    public boolean isChangeToFalse() {
        for (Group group : groups()) {
            if (group.isChangeToFalse()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Some group went from unchecked to checked.
     */
    public boolean isChangeToTrue() {
        for (Group group : groups()) {
            if (!group.old && group.check) {
                return true;
            }
        }
        return false;
    }

    /**
     * Some group stayed checked.
     */
    public boolean isNotChangedTrue() {
        for (Group group : groups()) {
            if (group.old && group.check) {
                return true;
            }
        }
        return false;
    }

    public void setPairsStatus(boolean status) {
        pairs.set(status, status);
    }

    public void setAcesStatus(boolean status) {
        aces.set(status, status);
    }

    public void setBroadwayStatus(boolean status) {
        broadway.set(status, status);
    }

    public void setSuitedConnectorsStatus(boolean status) {
        suitedConnectors.set(status, status);
    }

    public void setOffsuitedConnectorsStatus(boolean status) {
        offsuitedConnectors.set(status, status);
    }

    public void setPairsChange(boolean old, boolean check) {
        pairs.set(old, check);
    }

    public void setAcesChange(boolean old, boolean check) {
        aces.set(old, check);
    }

    public void setBroadwayChange(boolean old, boolean check) {
        broadway.set(old, check);
    }

    public void setSuitedConnectorsChange(boolean old, boolean check) {
        suitedConnectors.set(old, check);
    }

    public void setOffsuitedConnectorsChange(boolean old, boolean check) {
        offsuitedConnectors.set(old, check);
    }

    private Group[] groups() {
        return new Group[]{pairs, aces, broadway, suitedConnectors, offsuitedConnectors};
    }

    /**
     * One group: its state when the dialog opened and its new state.
     */
    public static class Group {
        private boolean old;
        private boolean check;

        public boolean isCheck() {
            return check;
        }

        public boolean isChangeToFalse() {
            return old && !check;
        }

        private void set(boolean old, boolean check) {
            this.old = old;
            this.check = check;
        }
    }
}
