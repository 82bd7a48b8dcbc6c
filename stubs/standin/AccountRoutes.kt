// Stand-in for the device's endpoints of the account part's page loads that the source does not name
// (their paths are chosen in the style of the other /aircloud/v1/photoAlbum calls): a recognized
// category's files and details (the face album page). Categories are what the device's image
// recognition found; this stand-in device runs none, so it knows no category and refuses a category
// id as a device with no such category would.
package standin

/** Adds the account part's page-load endpoints to this server. */
fun StandInServer.addAccountRoutes() {
    for (path in listOf("/aircloud/v1/photoAlbum/category/fileList", "/aircloud/v1/photoAlbum/category/detail")) {
        route(path) { c ->
            deviceOfKid(c)
            val id = c.body.optInt("categoryId", -1)
            throw StandInServer.Failure(10404, "No such category: $id")
        }
    }
}
