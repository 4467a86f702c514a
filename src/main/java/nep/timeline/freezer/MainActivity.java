/*
 * Runs the main screen's startup: onCreate passes through a chain of gates (a signature match, the
 * module-active flag, binder collection, a first-use file check, loading settings and a root
 * requirement) and finishes with a toast at the first one that fails. Past the gates it may start
 * background app and state-check tasks when the active network is validated, then wires the search
 * field, scope spinner, app list and toolbar. The listeners receive the activity itself, so they
 * can reach its public fields. Each onResume queues an AppTask on the single-thread executor,
 * which onDestroy shuts down.
 */
package nep.timeline.freezer;

import androidx.appcompat.app.AppCompatActivity;
import app.hook.TaskRunnable;

import component.ScopeSelectionListener;

import toolbar.ToolbarMenuListener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import executor.ExecutorHolder;

import root.RootChecker;

import app.applist.DeviceMode;
import app.applist.AppTask;
import app.applist.StateCheckTask;
import app.applist.SearchTextWatcher;
import app.applist.AppItemClickListener;

import ui.adapter.AppListAdapter;

import app.config.SettingsStore;
import app.config.SettingsLoader;

import strings.StringDecoder;

import app.screen.BinderRegistry;

import app.service.FileService;

public class MainActivity extends AppCompatActivity {

    /**
     * The adapter is built in setupAppList around this same list instance, so the list view shows
     * whatever this list holds.
     */
    public final ArrayList appList = new ArrayList<>();
    public AppListAdapter appAdapter;
    public final Handler mainHandler = new Handler();
    /**
     * A single thread, so AppTask submissions from repeated onResume calls run one after another,
     * never in parallel.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final int DEFAULT_MODE = 0;
    public String pendingQuery = null;
    public int scopeIndex = 1;

    public final void bindSearchField() {
        EditText searchBox = findViewById(R.id.search_txt);
        searchBox.addTextChangedListener(new SearchTextWatcher(this));
    }

    public final void setupAppList() {
        ListView listView = findViewById(R.id.app_list);
        appAdapter = new AppListAdapter(this, appList);
        listView.setAdapter(appAdapter);

        listView.setOnItemClickListener(new AppItemClickListener(this));
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Masking keeps only the night bits of uiMode, so other flags in it can't spoil the
        // comparison; only UI_MODE_NIGHT_YES picks the night menu, so NO and UNDEFINED both get
        // the default one.
        boolean isDarkMode = (getResources().getConfiguration().uiMode & 
                             Configuration.UI_MODE_NIGHT_MASK) 
                             == Configuration.UI_MODE_NIGHT_YES;
        
        if (isDarkMode) {
            toolbar.inflateMenu(R.menu.main_night);
        } else {
            toolbar.inflateMenu(R.menu.main);
        }
        
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(2, this));
    }

    public final void setupScopeSpinner() {
        Spinner scopeSelector = findViewById(R.id.app_scope);
        ArrayAdapter<CharSequence> scopeAdapter = ArrayAdapter.createFromResource(
                this, 
                R.array.app_filter, 
                R.layout.spinner_layout
        );
        scopeSelector.setBackgroundColor(Color.TRANSPARENT);
        scopeSelector.setAdapter(scopeAdapter);
        // The drop-down layout can be set after setAdapter because ArrayAdapter inflates drop-down
        // views only when the spinner opens.
        scopeAdapter.setDropDownViewResource(R.layout.spinner_item);

        scopeSelector.setOnItemSelectedListener(new ScopeSelectionListener(1, this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SettingsStore appcfg = new SettingsStore(getPackageManager(), getPackageName(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        boolean isReleaseBuild = appcfg.matchesSignature();
        // Every gate in onCreate pairs finish() with return, because finish() does not stop the
        // rest of onCreate; without the return the setup below would still run on a finishing
        // activity.
        if (!isReleaseBuild) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if (!GlobalVars.isModuleActive) {
            Toast.makeText(this, getResources().getString(R.string.not_active), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        try {
            // It runs first inside the try, so a RemoteException, SecurityException or
            // NullPointerException from it or from the FileService calls below ends in the reboot
            // message.
            BinderRegistry.collectBinders(this);

            // First use: the file does not exist yet
            if (!FileService.obtainProxy().fileIsExists(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // On first use the directory is created and another activity is started, and this
                // one finishes before settings are ever loaded on this launch.
                FileService.obtainProxy().makeDir(StringDecoder.decode(new byte[]{}, new byte[]{}));
                Toast.makeText(this, getResources().getString(R.string.first_use), Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{})).setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})));
                startActivity(intent);
                finish();
                return;
            }

            SettingsLoader.store.load();

            ExecutorService executor = ExecutorHolder.executor;

            // suExecute comes from the settings just loaded, so this check must follow load();
            // without root but with suExecute off, startup goes on.
            if (!RootChecker.getInstance().isRootAvailable() && GlobalVars.globalSettings.suExecute) {
                Toast.makeText(this, getResources().getString(R.string.not_root), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } catch (RemoteException | SecurityException | NullPointerException ignored) {
            Toast.makeText(this, getResources().getString(R.string.this_module_has_not_been_activated_please_reboot_your_device), Toast.LENGTH_LONG).show();
            finish();
            return;
        } catch (Exception e) {
            String title = StringDecoder.decode(new byte[]{}, new byte[]{});
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            ClipData clip = ClipData.newPlainText(title, sw.toString());
            ClipboardManager cbm = (ClipboardManager) getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            cbm.setPrimaryClip(clip);
            mainHandler.post(new TaskRunnable(this, 4, StringDecoder.decode(new byte[]{}, new byte[]{})));
            finish();
            return;
        }

        final ConnectivityManager cm = (ConnectivityManager) getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        final NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Both background tasks start only when the active network reports validated connectivity;
        // if no capabilities come back, neither starts.
        if (nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            DeviceMode mode = GlobalVars.deviceMode;
            // Each of these two DeviceMode values turns off one task; any other mode starts both.
            if (mode != DeviceMode.NO_APP_TASK) {
                new Thread(new AppTask(this, 1)).start();
            }
            if (mode != DeviceMode.NO_STATE_CHECK) {
                new Thread(new StateCheckTask(0)).start();
            }
        }

        // Search box monitoring
        bindSearchField();

        // Application scope selection monitoring
        setupScopeSpinner();

        // Application list display
        setupAppList();

        // Toolbar menu
        setupToolbar();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This also runs right after onCreate, so with a validated network an AppTask may run both
        // on its own thread and here.
        executor.submit(new AppTask(this, 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown lets an AppTask that is already queued finish but rejects any later submit.
        executor.shutdown();
    }

}
