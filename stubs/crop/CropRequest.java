// Stands in for uCrop's UCrop builder: the crop screen's intent and its options, input and output URIs set.
package crop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class CropRequest {
    public final Intent intent = new Intent();
    public final Bundle options = new Bundle();

    public static CropRequest of(Uri source, Uri destination) {
        CropRequest request = new CropRequest();
        request.options.putParcelable("com.yalantis.ucrop.InputUri", source);
        request.options.putParcelable("com.yalantis.ucrop.OutputUri", destination);
        return request;
    }
}
