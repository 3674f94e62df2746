/*
 * Adds nothing to FileProvider; all file-URI sharing behaviour is inherited unchanged.
 */
package orissa.GroundWidget.LimoPad;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
