/*
 * Checks four separate pieces under Robolectric: ScopeCreator's parcel reading,
 * ExtendableSavedState's parcel round trip, StandaloneActionMode driving a real
 * ActionBarContextView and menu, and StringUtils.concatWithLong. Each parcel test rewinds with
 * setDataPosition(0) before reading and recycles its parcels at the end.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarContextView;

import app.scope.ScopeCreator;
import app.state.ExtendableSavedState;
import app.util.StringUtils;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import k.StandaloneActionMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vpn.hymo.antifilter.R;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void scopeCreatorReadsScopeSkipsUnknownFieldsAndFailsOnShortParcel() {
        Parcel real = Parcel.obtain();
        // A Scope written by the library checks that ScopeCreator reads the same layout that
        // Scope.writeToParcel produces.
        new Scope("https://www.googleapis.com/auth/drive.file").writeToParcel(real, 0);
        real.setDataPosition(0);
        assertEquals("https://www.googleapis.com/auth/drive.file", new ScopeCreator().createFromParcel(real).getScopeUri());

        Parcel extra = Parcel.obtain();
        // Hand-built object: id 2 carries the scope string, and unknown ids 7 and 9 sit before and
        // after it, so skipping is checked on both sides.
        int header = SafeParcelWriter.beginObjectHeader(extra);
        SafeParcelWriter.writeInt(extra, 7, 99);
        SafeParcelWriter.writeString(extra, 2, "email", false);
        SafeParcelWriter.writeString(extra, 9, "later", false);
        SafeParcelWriter.finishObjectHeader(extra, header);
        extra.setDataPosition(0);
        assertEquals(new Scope("email"), new ScopeCreator().createFromParcel(extra));
        // Position equal to size shows the reader consumed the whole object, trailing unknown
        // field included, rather than stopping at id 2.
        assertEquals(extra.dataSize(), extra.dataPosition());

        // Dropping the last 4 bytes leaves the header's declared length running past the data,
        // which must surface as ParseException.
        real.setDataSize(real.dataSize() - 4);
        real.setDataPosition(0);
        try {
            new ScopeCreator().createFromParcel(real);
            fail();
        } catch (SafeParcelReader.ParseException expected) {
        }
        real.recycle();
        extra.recycle();
    }

    @Test
    public void extendableSavedStateKeepsKeyedBundlesAndParentState() {
        Bundle parent = new Bundle();
        parent.putInt("scroll", 5);
        Bundle fab = new Bundle();
        fab.putBoolean("expanded", true);
        Bundle sheet = new Bundle();
        sheet.putString("mode", "half");
        // The parcel is laid out by hand in the order the CREATOR reads: super state, entry count,
        // key array, then bundles matched to keys by index.
        Parcel in = Parcel.obtain();
        in.writeParcelable(parent, 0);
        in.writeInt(2);
        in.writeStringArray(new String[] {"fab", "sheet"});
        in.writeTypedArray(new Bundle[] {fab, sheet}, 0);
        in.setDataPosition(0);
        ExtendableSavedState state = ExtendableSavedState.CREATOR.createFromParcel(in);

        Parcel out = Parcel.obtain();
        // Writing and reading back through writeParcelable runs writeToParcel against the CREATOR,
        // so the two must mirror each other's layout.
        out.writeParcelable(state, 0);
        out.setDataPosition(0);
        ExtendableSavedState back = out.readParcelable(getClass().getClassLoader());
        assertEquals(2, back.states.size());
        assertEquals(true, back.states.get("fab").getBoolean("expanded"));
        assertEquals("half", back.states.get("sheet").getString("mode"));
        assertEquals(5, ((Bundle) back.getSuperState()).getInt("scroll"));
        // No bytes are left over: the CREATOR read exactly what writeToParcel wrote.
        assertEquals(out.dataSize(), out.dataPosition());
        in.recycle();
        out.recycle();
    }

    @Test
    public void actionModeDrivesContextViewMenuAndCallback() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ActionBarContextView bar = new ActionBarContextView(context);
        final StringBuilder calls = new StringBuilder();
        StandaloneActionMode mode = new StandaloneActionMode(context, bar, new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) {
                return true;
            }

            public boolean onPrepareActionMode(ActionMode m, Menu menu) {
                calls.append("prepare:").append(menu.size()).append(' ');
                return true;
            }

            public boolean onActionItemClicked(ActionMode m, MenuItem item) {
                calls.append("click:").append(item.getTitle()).append(' ');
                return true;
            }

            public void onDestroyActionMode(ActionMode m) {
                calls.append("destroy ");
            }
        }, false);

        mode.setTitle("2 selected");
        mode.setSubtitle(R.string.app_name);
        // Each pair writes through one path and reads through the other, so the mode's setters
        // must reach the bar and its getters must read from it; the int setters resolve resource
        // ids.
        assertEquals("2 selected|Anti-filter VPN", bar.getTitle() + "|" + mode.getSubtitle());
        mode.setTitle(R.string.app_name);
        mode.setSubtitle("sub");
        assertEquals("Anti-filter VPN|sub", mode.getTitle() + "|" + bar.getSubtitle());

        View custom = new View(context);
        mode.setCustomView(custom);
        assertSame(custom, mode.getCustomView());
        // The context view adopts the custom view as its child.
        assertSame(bar, custom.getParent());
        mode.setCustomView(null);
        // The test still holds custom, so the null comes from the dropped reference, not from
        // garbage collection.
        assertNull(mode.getCustomView());

        mode.getMenuInflater().inflate(R.menu.activity_main_drawer, mode.getMenu());
        mode.invalidate();
        mode.getMenu().performIdentifierAction(R.id.rate, 0);
        mode.finish();
        mode.finish();
        // One prepare from invalidate with the drawer menu's 6 items, one click on the rate item,
        // and one destroy despite two finish calls; inflating alone added no prepare.
        assertEquals("prepare:6 click:" + mode.getMenu().findItem(R.id.rate).getTitle() + " destroy ", calls.toString());
    }

    @Test
    public void concatWithLongAppendsTheNumber() {
        // The first argument does not cap the length: 2 still gives the 9-character result, and
        // Long.MIN_VALUE prints in full. A negative value fails with NegativeArraySizeException.
        assertEquals("server-42", StringUtils.concatWithLong(2, "server-", 42L));
        assertEquals("up:-9223372036854775808", StringUtils.concatWithLong(30, "up:", Long.MIN_VALUE));
        try {
            StringUtils.concatWithLong(-1, "x", 1L);
            fail();
        } catch (NegativeArraySizeException expected) {
        }
    }
}
