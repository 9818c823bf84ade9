/*
 * Holds the parts of a medical advice message, each set once by the constructor and read back by
 * its getter. The two lists keep the references passed in, so later changes to them by the caller
 * show through getDiagnosis and getMedicines.
 */
package com.dalritec.core.im;

import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * Medical advice message: a title, the diagnosis and medicine lists under their labels and a
 * link to the details. The texts are HTML.
 */
public class MedRecoMessage extends MessageContent {
    private final String title;
    private final String diagLabel;
    /**
     * Entries shown under diagLabel; the list passed in is stored as is, not copied.
     */
    private final List<String> diagnosis;
    private final String mediLabel;
    /**
     * Entries shown under mediLabel; like diagnosis, the caller's list is stored as is.
     */
    private final List<String> medicines;
    private final String detailLabel;
    private final String detail;

    /**
     * No argument is checked, so a null passes straight through to its getter.
     */
    public MedRecoMessage(String title, String diagLabel, List<String> diagnosis, String mediLabel,
                          List<String> medicines, String detailLabel, String detail) {
        this.title = title;
        this.diagLabel = diagLabel;
        this.diagnosis = diagnosis;
        this.mediLabel = mediLabel;
        this.medicines = medicines;
        this.detailLabel = detailLabel;
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public String getDiagLabel() {
        return diagLabel;
    }

    public List<String> getDiagnosis() {
        return diagnosis;
    }

    public String getMediLabel() {
        return mediLabel;
    }

    public List<String> getMedicines() {
        return medicines;
    }

    public String getDetailLabel() {
        return detailLabel;
    }

    /** The details page's URL. */
    public String getDetail() {
        return detail;
    }
}
