/*
 * Loads blog post documents from the Firestore BlogPosts collection, newest rawDate first, and
 * publishes them as a list of EssayData through one LiveData. Both public entry points start a
 * query and return that LiveData right away, and a success callback fills it later by mapping each
 * document; getPostsPaged only adds a size limit. Because both paths write the same results
 * object, whichever query finishes last decides what observers see.
 */
package app.essay;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class BlogViewModel extends ViewModel {
  // Live data object that holds the results
  private MutableLiveData<List<Object>> results = new MutableLiveData<>();

  /**
   * Starts a fresh query on every call, so each call costs one read of the collection; the
   * returned object may still be unset, or may hold an earlier list, until this query completes.
   */
  public LiveData getPosts() {
    // Begin loading the posts
    loadPosts();
    // Return the LiveData object immediately for binding
    return results;
  }
  /**
   * Firestore success listeners registered without an executor run on the main thread, which is
   * why setValue works here rather than postValue. A field a document lacks comes back as null and
   * is stored as null, and a snapshot with no documents publishes an empty list.
   */
  private void parseAllPosts(QuerySnapshot handle){
    List<Object> entries = new ArrayList<>();
    for(QueryDocumentSnapshot docHandle : handle){
      EssayData e = new EssayData();
      e.setIdentifier(docHandle.getId());
      e.setOwner(docHandle.getString("title"));
      e.setTitle(docHandle.getString("description"));
      e.setSummary(docHandle.getString("content"));
      e.setBody(docHandle.getString("publishDate"));
      e.setCategory(docHandle.getString("rawDate"));
      e.setLanguage(docHandle.getString("imageUrl"));
      e.setLevel(docHandle.getString("postUrl"));
      e.setEntries((List<String>) docHandle.get("categories"));
      entries.add(e);
    }
    results.setValue(entries);
  }
  /**
   * Observers get null, not an empty list, after a failed query, so they must tell the two cases
   * apart.
   */
  private void onLoadError(Exception err){
    Log.e("BlogViewModel","Error loading posts",err);
    results.setValue(null);

  }
  /**
   * Maps documents exactly as parseAllPosts does; only the limited query reaches it.
   */
  private void parsePagedPosts(QuerySnapshot handle){
    List<Object> entries = new ArrayList<>();
    for(QueryDocumentSnapshot docHandle : handle){
      EssayData e = new EssayData();
      e.setIdentifier(docHandle.getId());
      e.setOwner(docHandle.getString("title"));
      e.setTitle(docHandle.getString("description"));
      e.setSummary(docHandle.getString("content"));
      e.setBody(docHandle.getString("publishDate"));
      e.setCategory(docHandle.getString("rawDate"));
      e.setLanguage(docHandle.getString("imageUrl"));
      e.setLevel(docHandle.getString("postUrl"));
      e.setEntries((List<String>) docHandle.get("categories"));
      entries.add(e);
    }
    results.setValue(entries);
  }
  private void onPagedLoadError(Exception err){
    Log.e("BlogViewModel","Error loading posts",err);
    results.setValue(null);

  }
  // Changes the results in-place, so the data will flow to the subscriber
  private void loadPosts() {
    FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    firestore.collection("BlogPosts")
            .orderBy("rawDate",
                    Query.Direction.DESCENDING)
            .get()
            .addOnSuccessListener((handle)->{
              parseAllPosts((QuerySnapshot) handle);
            })
            .addOnFailureListener((err)->{
              onLoadError(err);
            });
  }
  public LiveData getPostsPaged(int qty) {
    // Begin loading the posts
    loadPostsPaged(qty);
    // Return the LiveData object immediately for binding
    return results;
  }
  /**
   * Public, so a caller already observing the LiveData can reload without asking for it again. qty
   * caps the count: with 10, only the ten documents with the latest rawDate arrive. Documents
   * without a rawDate field are left out by the ordering.
   */
  public void loadPostsPaged(int qty) {
    FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    firestore.collection("BlogPosts")
            .orderBy("rawDate",
                    Query.Direction.DESCENDING)
            .limit(qty)
            .get()
            .addOnSuccessListener((handle)->{
              parsePagedPosts((QuerySnapshot) handle);
            })
            .addOnFailureListener((err)->{
              onPagedLoadError(err);
            });
  }
}
