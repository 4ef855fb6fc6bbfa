/*
 * A fragment base that asks four binding hooks in turn and keeps the first non-null binding in
 * three fields. After the view is created, it runs nine setup hooks in a fixed order, with views
 * and listeners before observers. All three fields are cleared when the view is destroyed.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/**
 * A fragment over one view binding, given by the first of the binding hooks that answers. The
 * binding fields hold it from onCreateView to onDestroyView; the other hooks run in onViewCreated.
 */
public abstract class BaseThemePackFragment<VB extends ViewBinding> extends Fragment {
    /**
     * All three fields hold the same binding and are null outside the view's lifetime.
     */
    protected VB binding;
    protected VB viewBinding;
    protected VB bindingOrNull;

    protected VB getViewBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    protected VB createViewBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    protected VB inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    protected VB createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The hooks are tried in this order, so a subclass overrides just one of them.
        VB created = getViewBinding(inflater, container);
        if (created == null) created = createViewBinding(inflater, container);
        if (created == null) created = inflateBinding(inflater, container);
        if (created == null) created = createBinding(inflater, container);
        binding = viewBinding = bindingOrNull = created;
        // If no hook returns a binding, getRoot throws a NullPointerException here.
        return created.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and listeners are set up first, so every observer hook runs against views that are
        // already set up.
        initViews();
        setupViews();
        setClickListeners();
        setupListeners();
        // Each observer hook is called in turn, so a subclass that overrides several has all of
        // them run.
        initObservers();
        observeViewModels();
        observeViewModel();
        observeData();
        setupObservers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All three are cleared together, so no field keeps the views after onDestroyView.
        binding = viewBinding = bindingOrNull = null;
    }

    protected void initViews() {}

    protected void setupViews() {}

    protected void setClickListeners() {}

    protected void setupListeners() {}

    protected void initObservers() {}

    protected void observeViewModels() {}

    protected void observeViewModel() {}

    protected void observeData() {}

    protected void setupObservers() {}
}
