/*
 * Background task that removes stored name-sign images for companies that are no longer listed. It
 * splits the saved index on "!" into records and the records on "#", deletes images type 2 and
 * type 1 for each record whose leading id is missing from General.nameSignCompanyIDs, then
 * rewrites the index file with the remaining records.
 */
package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class AsyncProcessDeleteNameSignImagesNotInuse extends AsyncTask<String, Long, Void> {
    @Override
    protected void onPreExecute() { General.LogTaskName(this); }

    @Override
    protected void onProgressUpdate(Long... values) {
    }

    @Override
    protected void onPostExecute(Void result) {
    }

    @Override
    protected Void doInBackground(String... params) {

        try{
            deleteNameSignImages();
        }
        catch (Exception ex){
            General.SendError(ex);
        }

        return null;
    }

    public void deleteNameSignImages(){
        try{

            // For example, "!12#a#b!34#c#d" splits into "", "12#a#b" and "34#c#d". The leading
            // empty entry is skipped below.
            String[] urls = General.GetNameSignImagesWithURL().split("!");
            String sContents = "";

            for (int iCntr = 0; iCntr < urls.length; iCntr++) {

                if (urls[iCntr].length() > 0) {
                    String[] urlArr = urls[iCntr].split("#");

                    // The id is wrapped in "!" before the lookup, so id 1 does not match inside
                    // "!12!". With a list of "!12!", record 34 is removed and record 12 is kept. A
                    // non-numeric id throws in parseInt; the outer catch reports it and the file
                    // is not rewritten.
                    if(!General.nameSignCompanyIDs.contains("!" + urlArr[0] + "!")){
                        General.DeleteImage(Integer.parseInt(urlArr[0]), 2);
                        General.DeleteImage(Integer.parseInt(urlArr[0]), 1);

                        // Blanking a removed record makes the rebuild loop below skip it.
                        urls[iCntr] = "";
                    }
                }
            }

            // Joins the kept records, each prefixed with "!". The example above produces
            // "!12#a#b".
            for (int iCntr = 0; iCntr < urls.length; iCntr++) {
                if (urls[iCntr].length() > 0) {
                    sContents += "!" + urls[iCntr];
                }
            }

            // A failure here is reported on its own, so writing the file is still attempted.
            try {
                new File(General.sPath).mkdirs();
            } catch (Exception ex) {
                General.SendError(ex);
            }

            File file = new File(General.sPath + "/" + General._NameSignImagesFileName);
            file.createNewFile();
            // FileOutputStream truncates the existing file, so the index ends up holding only the
            // kept records.
            FileOutputStream fileOutput = new FileOutputStream(file);

            OutputStreamWriter myOutWriter = new OutputStreamWriter(fileOutput);
            myOutWriter.append(sContents);
            // The writer is closed first so that its buffered text is flushed before the
            // underlying stream closes.
            myOutWriter.close();
            fileOutput.close();
        }
        catch (Exception ex){
            General.SendError(ex);
        }
    }
}
