/*
 * Supplies the English-locale text for the license monitor pages, so ResourceBundle.getBundle
 * picks it for English locales ahead of the unsuffixed AppletResources base. Its table repeats the
 * base's key/value pairs except the two key-type text entries. With getBundle, the base becomes
 * this bundle's parent, and lookups of keys missing here continue there.
 */
import java.util.ListResourceBundle;

/**
 * ListResourceBundle turns the contents table into a key lookup and applies the parent chain, so
 * nothing else needs defining.
 */
public class AppletResources_en extends ListResourceBundle {
    /**
     * Rows are {key, value} pairs matched by exact key, and the texts shown match the base's
     * wording. A key added to the base without a row here is still found through the parent, while
     * a row here overrides the base for English locales.
     */
    static final Object[][] aoStringPairs = {
        { "key", "value" },
        {"mTopHeadingLabel", "Sentinel Keys License Monitor"},
        {"SysAddStaticLabel", "System Address (Sentinel Keys Server Host): "},
        {"mSSPVersionLabel","Sentinel Keys Server Version "},
        {"KeyLine1Heading","This Web page shows information about the Sentinel Keys attached to the system (only network keys)."},
        {"KeyLine2Heading","Please click on a key# to view details about its licenses."},
        {"mCopyrightLabel","Copyright (c) 2008 Example Vendor Corp."},
        {"mRefresh","Refresh"},
        {"mKeyFootNoteLabel","Not available. The model number cannot be obtained for certain keys. Please contact your developer/vendor for more information."},
        {"KeylblError","Sentinel Key information not available."},
        {"XMLKeyFileError","Error in downloading the Sentinel Key information file."},
        {"lblKeysH","Keys#"},
        {"lblKeyType","Key Type"},
        {"lblSerialNumber","Serial Number"},
        {"lblPartNumber","Model Number"},
        {"lblHardLimit","Hard Limit"},
        {"lblLicInUse","Licenses-In-Use"},
        {"lblHighestUse","Highest Used"},
        {"lblLicenseH","License#"},
        {"lblLicenseID","License ID"},
        {"lblUserLimit","User Limit"},
        {"lblNumTimeOut","Time-Outs "},
        {"mLicTopLabel","Sentinel Keys License Monitor > License Information"},
        {"LicLine1Heading","This Web page shows the licenses available with the Sentinel Key."},
        {"LicLine2Heading","Click on license# to view information about the clients using them."},
        {"LiclblError","License details for the Sentinel Key selected are not available."},
        {"LicFileError","Error in downloading the license information file."},
        {"mLicUsagesTopLabel","Sentinel Keys License Monitor > License Information > Client Information"},
        {"LicAddStaticLabel","Serial Number: "},
        {"LicUsagesLine1Heading","This Web page shows details of the clients using the licenses."},
        {"mBack","Back"},
        {"LicUsageslblError","Information about the clients using the licenses is not available."},
        {"LicUsagesFileError","Error in downloading the client information file."},
        {"lblClientIP","Client Address"},
        {"lblClientUserName","User Name"},
        {"lblClientLogTime","Client login time"},        
        {"lblClientPID","Client Process ID"},
        {"lblDelete","Cancel"},
        {"mDelete","Cancel License Session"},
        {"mLicCancelTopLabel","Sentinel Keys License Monitor > License Information > Cancel License"},
        {"CancelLicHeading1","Select the license(s) to be canceled using the check box(es) and click Cancel License Session button shown at the bottom of this Web page."},
        {"Max_Error_Msg","You cannot cancel more than 10 licenses in one attempt."},
        {"Min_Error_Msg","Please select the licenses to be canceled."}
    };

    /**
     * The superclass calls this once when building its lookup map; the static array is returned as
     * is.
     */
    public Object[][] getContents() {
        return aoStringPairs;
    }
}
