/*
 * Serializable base for dialog arguments that MessageDialogFragment saves as bytes.
 */
package app.ui2;

import java.io.Serializable;

public abstract class DialogArgs implements Serializable
{
}
