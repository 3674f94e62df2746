/*
 * Background task that fetches the name-sign images for one company whose id is passed as
 * params[0]. For the landscape image (type 2) and then the portrait image (type 1), it checks
 * whether a stored image matching that URL exists. If not, it deletes the old file, downloads the
 * URL and saves it under General.sPath. The index of saved URLs is updated only when at least one
 * image was replaced.
 */
package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;

import orissa.GroundWidget.LimoPad.DriverNet.NameSignCompany;

public class AsyncProcessDownloadImages extends AsyncTask<String, Long, Void> {
    /**
     * Holds the message of any failure from doInBackground for onPostExecute to see on the UI
     * thread.
     */
    String sError = "";
    NameSignCompany company = null;

    @Override
    protected void onPreExecute() { General.LogTaskName(this); }

    @Override
    protected void onProgressUpdate(Long... values) {
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            sError.length();
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            // A non-numeric or missing id throws here; the catch below reports it and the task
            // ends without downloading anything.
            int nameSighCompanyId = Integer.parseInt(params[0]);
            boolean isImagesChanged = false;

            company = General.GetNameSignCompany(nameSighCompanyId);
            // The image is downloaded again only when no stored landscape image matches the
            // current URL, so repeated runs with the same URL do nothing.
            if (!General.ExistNameSignImages(company.CompanyId, company.LandscapeImageUrl, 2)) {
                General.DeleteImage(company.CompanyId, 2);

                String imageFormat = ".png";
                try
                {
                    // Takes the last four characters as the extension, so "logo.png" gives ".png".
                    // If the URL is shorter than four characters or null, the default ".png" is
                    // kept.
                    imageFormat = company.LandscapeImageUrl.substring(company.LandscapeImageUrl.length() - 4);
                }
                catch (Exception ex){
                    General.SendError(ex);
                }

                // Strips the dot, so ".png" becomes "png". A four-letter tail such as "jpeg" has
                // no dot and is kept as it is.
                if(imageFormat.contains(".")){
                    imageFormat = imageFormat.substring(1);
                }

                General.saveImage(General.downloadFile(company.LandscapeImageUrl),
                        General.sPath,
                        General.GetImageName(company.CompanyId, 2, imageFormat),
                        imageFormat);

                isImagesChanged = true;
            }

            // Same check-delete-download steps for the portrait image, type 1.
            if (!General.ExistNameSignImages(company.CompanyId, company.PortraitImageUrl, 1)) {
                General.DeleteImage(company.CompanyId, 1);

                String imageFormat = company.LandscapeImageUrl.substring(company.LandscapeImageUrl.length() - 4);
                if(imageFormat.contains(".")){
                    imageFormat = imageFormat.substring(1);
                }
                General.saveImage(General.downloadFile(company.PortraitImageUrl),
                        General.sPath,
                        General.GetImageName(company.CompanyId, 1, imageFormat),
                        imageFormat);

                isImagesChanged = true;
            }

            // Records the company's current pair of URLs, so the next run finds both images
            // present.
            if(isImagesChanged)
                General.SaveNameSignImagesWithURL(company.CompanyId, company.LandscapeImageUrl, company.PortraitImageUrl);

        } catch (Exception ex) {
            General.SendError(ex);
            // Any failure leaves the images that were saved before it in place, and skips the
            // index update.
            sError = ex.getMessage();
        }

        return null;
    }
}
