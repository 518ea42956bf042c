/*
 * Shows a zoomable image in a dialog. The link comes from the ImageLink argument and Picasso loads
 * it into the layout's image view. Only after a successful load is the view wrapped with
 * PhotoViewAttacher for zooming and the zoom-out button wired to open ActivityImage with the same
 * link. onStart stretches the dialog to full width on a transparent background, and onDestroyView
 * resets the host activity's requested orientation.
 */
package app.essay;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.brivilix.essayking.ActivityImage;
import com.brivilix.essayking.R;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.Callback;
import uk.co.senab.photoview.PhotoViewAttacher;
import android.widget.ImageView;

public class GraphViewDialogFragment extends DialogFragment {
    private PhotoViewAttacher graphView;
    private String imageLink;
    public GraphViewDialogFragment()
    {
        super();
    }
    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null)
        {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height fitted
            // to the content.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
    private ImageButton zoomOutButton;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        zoomOutButton=(ImageButton)view.findViewById(R.id.zoomOutBtn);
        Bundle bundle=this.getArguments();
        if(bundle!=null)
        {
            Log.i("Bundle","is not null");
            imageLink=bundle.getString("ImageLink");
            if(imageLink!=null)
            {
                Log.i("ImageLink",""+imageLink);
                Callback imageLoadCallback=new Callback() {
                    @Override
                    public void onSuccess() {
                        // Runs after Picasso has put the image in the view. If the dialog's view
                        // was destroyed in the meantime, it returns so that resolveGraph is not
                        // called on a missing view.
                        if(getView()==null)
                        {
                            return;
                        }
                        // A repeated success reuses the existing attacher and refreshes it for the
                        // new drawable instead of creating a second one.
                        if(graphView!=null)
                        {
                            graphView.update();
                        }
                        else
                        {
                            graphView=new PhotoViewAttacher(resolveGraph(GraphViewDialogFragment.this));
                        }
                        // The button gets its listener only here, so taps before the image has
                        // loaded do nothing.
                        zoomOutButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent(getActivity(), ActivityImage.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ImageLink", imageLink);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // Passing 0 for both animations switches to the image screen
                                    // without a transition. The dialog is dismissed only after the
                                    // activity has been started.
                                    getActivity().overridePendingTransition(0, 0);
                                    dismiss();
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                    Toast.makeText(getContext(),"We're sorry. An error has happened and we will work on this problem",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        // The fragment may be detached by the time loading fails; with no context
                        // there is nothing to show the toast on, so it returns.
                        if(getContext()==null)
                        {
                            return;
                        }
                        Toast.makeText(getContext(),"An error happened when loading the image!",Toast.LENGTH_SHORT).show();
                    }
                };
                // Loading starts here, after the view exists, because resolveGraph reads the image
                // view through getView().
                Picasso.get().load(imageLink).into(resolveGraph(this),imageLoadCallback);
            }
        }
        else
        {
            Log.i("Bundle","is null");
        }
    }
    /**
     * Looks up the image view in the given fragment's inflated layout, so it needs onCreateView to
     * have returned a view.
     */
    private ImageView resolveGraph(GraphViewDialogFragment graphViewDialogFragment)
    {

        return (ImageView) graphViewDialogFragment.getView().findViewById(R.id.graphViewDialog);
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View view=layoutInflater.inflate(R.layout.layout_graph_view, viewGroup, false);
        return view;
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        try
        {
            // Hands orientation back to the system default when the dialog's view goes away; any
            // failure is only printed.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
