/*
 * Listener for the folder confirmation dialog in which the negative button starts the delete and
 * the positive one does nothing. The delete first waits for PermissionHelper on the host
 * fragment's activity. It then maps the folder's url to a type from 0 to 3 and calls
 * scheduleDelete on the owning adapter.
 */
package app.ui.adapter;

import app.dialog.MessageDialog;
import app.download.support.PermissionHelper;
import app.ids.ResourceIds;
import app.model3.Segment;

class DeleteCallback implements MessageDialog.DialogListener {
        final FolderListAdapter folderAdapter;
        final Segment folder;

        DeleteCallback(FolderListAdapter folderAdapter, Segment folder) {
            this.folderAdapter = folderAdapter;
            this.folder = folder;
        }

        private void dispatchDelete(Segment folder) {
            if (folderAdapter.context != null) {
                // Each candidate name is read from string resources at call time. The indices
                // match the type checks in deleteFiles and removeFolder, and a url that matches
                // none of the four schedules nothing.
                if (folderAdapter.context.getString(ResourceIds.firstFolderName).equals(folder.getUrl())) {
                    folderAdapter.scheduleDelete(0);

                } else if (folderAdapter.context.getString(ResourceIds.secondFolderName).equals(folder.getUrl())) {
                    folderAdapter.scheduleDelete(1);

                } else if (folderAdapter.context.getString(ResourceIds.thirdFolderName).equals(folder.getUrl())) {
                    folderAdapter.scheduleDelete(2);

                } else if (folderAdapter.context.getString(ResourceIds.websiteFolderName).equals(folder.getUrl())) {
                    folderAdapter.scheduleDelete(3);
                }
            }
        }

        @Override
        public void onPositive() {
        }

        @Override
        public void onNegative() {
            // A fragment with no activity is not attached, so the request is dropped.
            if (folderAdapter.host.getActivity() != null) {
                PermissionHelper.requestPermission(folderAdapter.host.getActivity(), () -> dispatchDelete(folder));
            }
        }
    }
