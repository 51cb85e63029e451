/*
 * Holds a pitch's organizer guidance: four body texts with their titles, plus an additional info
 * text that has no title. Every field is set once in the constructor and only read back through
 * getters. Any of them may be null, and the host screen skips the row for each null one.
 */
package com.fenlator.JustPlay.PickUp;

class OrganizerInfo {
    private String values;
    private String organizerAdditionalInfo;
    private String organizerTipOfTheWeek;
    private String organizerTipOfTheWeek2;
    private String organizerBestPractises;
    private String valuesTitle;
    private String organizerTipOfTheWeekTitle;
    private String organizerTipOfTheWeek2Title;
    private String organizerBestPractisesTitle;

    /**
     * Arguments come in a fixed order, the five body texts first and then the four titles. Since
     * all are Strings, swapped arguments still compile.
     */
    OrganizerInfo(String values, String organizerAdditionalInfo, String organizerTipOfTheWeek, String organizerTipOfTheWeek2, String organizerBestPractises, String valuesTitle, String organizerTipOfTheWeekTitle, String organizerTipOfTheWeek2Title, String organizerBestPractisesTitle) {
        this.values = values;
        this.organizerAdditionalInfo = organizerAdditionalInfo;
        this.organizerTipOfTheWeek = organizerTipOfTheWeek;
        this.organizerTipOfTheWeek2 = organizerTipOfTheWeek2;
        this.organizerBestPractises = organizerBestPractises;
        this.valuesTitle = valuesTitle;
        this.organizerTipOfTheWeekTitle = organizerTipOfTheWeekTitle;
        this.organizerTipOfTheWeek2Title = organizerTipOfTheWeek2Title;
        this.organizerBestPractisesTitle = organizerBestPractisesTitle;
    }

    public String getValues() {
        return values;
    }

    /**
     * Additional info has no title field; the host screen shows it in the switch-and-button row.
     */
    public String getOrganizerAdditionalInfo() {
        return organizerAdditionalInfo;
    }

    public String getOrganizerTipOfTheWeek() {
        return organizerTipOfTheWeek;
    }

    public String getOrganizerTipOfTheWeek2() {
        return organizerTipOfTheWeek2;
    }

    public String getOrganizerBestPractises() {
        return organizerBestPractises;
    }

    public String getValuesTitle() {
        return valuesTitle;
    }

    public String getOrganizerTipOfTheWeekTitle() {
        return organizerTipOfTheWeekTitle;
    }

    public String getOrganizerTipOfTheWeek2Title() {
        return organizerTipOfTheWeek2Title;
    }

    public String getOrganizerBestPractisesTitle() {
        return organizerBestPractisesTitle;
    }
}
