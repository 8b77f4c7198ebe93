/*
 * Holds only a seq number, set through setSeq.
 */
package com.gartera.bean.report;

/**
 * A pre-roll log entry; ReportManager numbers it.
 */
public class ReportPreroll {
    private int seq;

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
