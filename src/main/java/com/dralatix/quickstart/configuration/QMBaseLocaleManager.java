/*
 * Holds the QMContext shared by locale manager implementations. The context is set at construction
 * and can be replaced later. Subclasses read it through getQMContext, so after setQMContext they see
 * the new context.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.QMContext;

/**
 * The QMBaseLocaleManager serves as a base implementation for the QMLocaleManager interface.
 * It contains a few basic methods that are general enough to be declared here vs. within any
 * derived concrete QMLocaleManager classes.
 *
 * @see QMLocaleManager
 */
public abstract class QMBaseLocaleManager implements QMLocaleManager {

    private QMContext qpCtx;


    public QMBaseLocaleManager(QMContext qmContext){
        qpCtx = qmContext;
    }

    /**
     * Returns QMContext containing application id and application context
     *
     * @return the current {@link com.dralatix.core.QMContext}
     */
    public QMContext getQMContext() {
        return qpCtx;
    }



    /**
     * Replaces the context, and with it the application id, by the one provided.
     *
     * @param qmContext
     *         the new QMContext
     */
    public void setQMContext(QMContext qmContext){
        // Swaps the whole context object, not just an id; there is no null check, so passing null
        // makes getQMContext return null.
        this.qpCtx = qmContext;
    }
}
