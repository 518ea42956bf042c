/*
 * Shows one onboarding page, an image with a title and subtitle, taken from fragment arguments.
 * newInstance stores the three values in a Bundle, and onViewCreated reads that Bundle back once
 * the layout has been inflated.
 */
package app.essay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivilix.essayking.R;

public class BoardingPageFragment extends Fragment{
    private ImageView imageView;
    private TextView titleView,subtitleView;

    /**
     * imageName must be a drawable resource id, since it is later passed to setImageResource.
     * Arguments are kept when the framework recreates the fragment, unlike constructor fields.
     */
    public static BoardingPageFragment newInstance(int imageName,String title, String subtitle){
        BoardingPageFragment fragment = new BoardingPageFragment();
        Bundle args = new Bundle();
        args.putInt("imageName",imageName);
        args.putString("title",title);
        args.putString("subtitle",subtitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boarding,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = (ImageView) view.findViewById(R.id.imageName);
        titleView = (TextView) view.findViewById(R.id.title);
        subtitleView = (TextView) view.findViewById(R.id.subTitle);

        // Without arguments the three views keep whatever the layout defines.
        if(getArguments() != null){
            imageView.setImageResource(getArguments().getInt("imageName"));
            titleView.setText(getArguments().getString("title"));
            subtitleView.setText(getArguments().getString("subtitle"));
        }

    }
}
