/*
 * Abstract base for dismiss challenge dialogs that adds nothing to DismissDialogFragment.
 */
package com.brivirel.myclockfree.dismiss;

public abstract class DismissDialog extends DismissDialogFragment{
}
