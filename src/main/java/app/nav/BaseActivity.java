/*
 * Empty abstract AppCompatActivity subclass that activities can extend as one shared base.
 */
package app.nav;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity
{
}
