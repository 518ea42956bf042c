/*
 * Posts a notification with one randomly picked entry from the "Vocab" string set in the "SP"
 * preferences each time the broadcast arrives. The entry is split into word and definition: the
 * word becomes the title, the definition the text, and a tap opens MainActivity with action
 * ShowVocab and both values as extras.
 */
package com.brivilix.essayking;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Random;
import java.util.Set;

public class AlarmVocabReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the user's preferences
        try {
            SharedPreferences prefs = context.getSharedPreferences("SP", 0);
            Set<String> vocab = prefs.getStringSet("Vocab", null);
            // A missing set throws here, and an empty one makes nextInt(0) throw; the catch below
            // swallows both, so no notification appears.
            int sizeOfVocab = vocab.size();
            Random random = new Random();
            int randomNumber = random.nextInt(sizeOfVocab);
            int count = 0;

            String wordAndDef = "";

            // Walks the whole set and keeps the entry at the random position, so each entry has
            // the same chance of being picked whatever the set's order.
            for (String entry : vocab) {
                if (count == randomNumber) {
                    wordAndDef = entry;
                }
                count++;
            }
            // Split at the first ':' only, so a definition containing ':' is kept whole.
            String[] WorDef = wordAndDef.split(":", 2);

            String word = WorDef[0];
            // An entry without ':' yields a single element, so this index throws and nothing is
            // shown.
            String def = WorDef[1];

            Log.i("WordReceived","" + word);
            Log.i("defReceived","" + def);

            // Show the receiving vocab
            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Open MainActivity with the word and its definition
            Intent addVocab = new Intent(context, MainActivity.class);
            addVocab.putExtra("Word",word);
            addVocab.putExtra("Def",def);
            addVocab.setAction("ShowVocab");
            addVocab.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras with the newest word.
            PendingIntent addVocabPendingIntent = PendingIntent.getActivity(context, 0, addVocab,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            String notificationMessage = def;

            NotificationCompat.Builder builder = null;


            // On Android 8 and later, channel_3 must already exist or the notification is dropped.
            // The fixed ID 3 makes each new word replace the previous notification.
            builder = new NotificationCompat.Builder(context, "channel_3")
                    .setSmallIcon(R.drawable.ic_king)
                    .setContentTitle(word)
                    .setContentText(notificationMessage)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(def))
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setColor(context.getColor(R.color.yellowwish))
                    .setContentIntent(addVocabPendingIntent)
                    .setSubText("Daily Writing Vocabulary");


            // Show the notification to the user
            notificationManager.notify(3, builder.build());
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
