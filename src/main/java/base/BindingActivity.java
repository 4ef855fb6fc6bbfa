package base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

/**
 * An activity over one view binding. A subclass gives the binding through inflateBinding or
 * createBinding; the other hooks run once, in onCreate, in the order below.
 */
public abstract class BindingActivity<VB extends ViewBinding> extends AppCompatActivity {
    /** Set in onCreate and kept. */
    public VB binding;
    /** The same binding, cleared when the activity is destroyed. */
    protected VB realBinding;
    protected VB _binding;

    protected VB inflateBinding() {
        return null;
    }

    protected VB createBinding() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VB created = inflateBinding();
        if (created == null) created = createBinding();
        binding = realBinding = _binding = created;
        setContentView(created.getRoot());
        setupStatusBar();
        setupSystemBars();
        applyWindowInsets();
        initData();
        initViews();
        setupViews();
        bindListeners();
        setupObservers();
        observeViewModel();
        observeViewModels();
        loadSaveData();
        loadSound();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realBinding = _binding = null;
    }

    protected void setupStatusBar() {}

    protected void setupSystemBars() {}

    protected void applyWindowInsets() {}

    protected void initData() {}

    protected void initViews() {}

    protected void setupViews() {}

    protected void bindListeners() {}

    protected void setupObservers() {}

    protected void observeViewModel() {}

    protected void observeViewModels() {}

    protected void loadSaveData() {}

    protected void loadSound() {}
}
