// Stand-in for the Umeng update SDK (not served): details of an available update (none is ever reported).
package com.umeng.update;

public class UpdateResponse {
}
