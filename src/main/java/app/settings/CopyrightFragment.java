package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.beltebex.diyprojects.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CopyrightFragment extends Fragment {
    private String htmlContent;
    AppPrefs config;
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setCurrentScreen(getActivity(), this.getClass().getSimpleName(), "Videos Home Page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy, container, false);
        config = new AppPrefs(getActivity());
        getActivity().setTitle("Copyright Info");
        WebView webView = view.findViewById(R.id.wvPrivacy);
        htmlContent = config.getPrivacy();
        // The base URL is null, so the page has no origin, and relative links in the HTML have
        // nothing to resolve against.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        return view;
    }

}
