package com.quararix.android.apps.pokercalculator.model;

import java.util.List;

/**
 * Сохраненный диапазон: имя, дата сохранения и выбранные ячейки таблицы
 */

public class SaveRange {

    private String name;

    private String datestamp;

    /**
     * Cell indexes as RangeTable.getSelectedViews gives them.
     */
    private List<String> selectedViews;

    public SaveRange(String name, String datestamp, List<String> selectedViews) {
        this.name = name;
        this.datestamp = datestamp;
        this.selectedViews = selectedViews;
    }

    public String getName() {
        return name;
    }

    public String getDatestamp() {
        return datestamp;
    }

    public List<String> getSelectedViews() {
        return selectedViews;
    }
}
