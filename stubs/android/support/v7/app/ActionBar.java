// Stand-in for the support library's ActionBar: passes title, up arrow and hiding to the framework action bar.
package android.support.v7.app;

public class ActionBar {
    final android.app.ActionBar framework;

    ActionBar(android.app.ActionBar framework) {
        this.framework = framework;
    }

    public void setTitle(CharSequence title) {
        framework.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        framework.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void hide() {
        framework.hide();
    }
}
