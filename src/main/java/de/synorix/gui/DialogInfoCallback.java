/*
 * Notified by DialogInfo after its button has dismissed it.
 */
package de.synorix.gui;

public
interface DialogInfoCallback {
    void finished();
}
