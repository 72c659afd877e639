/*
 * Carries a user's server and client ids together with a profile image, given as a File and
 * optionally as a separate path string; both constructors require the ids.
 */
package com.zalrodor.kava.json.models;

import java.io.File;

public class SetProfileImageRequest {

    private String serverUniqueId;

    private String clientUniqueId;

    private File imageFile;

    private String filePath;

    /**
     * Leaves filePath null, so getFilePath returns null unless it is set later.
     */
    public SetProfileImageRequest(String serverUniqueId, String clientUniqueId, File imageFile) {
        this.serverUniqueId = serverUniqueId;
        this.clientUniqueId = clientUniqueId;
        this.imageFile = imageFile;
    }

    /**
     * filePath comes before imageFile here; nothing checks that it matches the path of imageFile
     * itself.
     */
    public SetProfileImageRequest(String serverUniqueId, String clientUniqueId,String filePath, File imageFile) {
        this.serverUniqueId = serverUniqueId;
        this.clientUniqueId = clientUniqueId;
        this.filePath = filePath;
        this.imageFile = imageFile;
    }

    public String getServerUniqueId() {
        return serverUniqueId;
    }

    public void setServerUniqueId(String serverUniqueId) {
        this.serverUniqueId = serverUniqueId;
    }

    public String getClientUniqueId() {
        return clientUniqueId;
    }

    public void setClientUniqueId(String clientUniqueId) {
        this.clientUniqueId = clientUniqueId;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        // The File is printed through its own toString, which yields its path name, and filePath
        // prints null when unset.
        return "SetProfileImageRequest{" +
                "serverUniqueId='" + serverUniqueId + '\'' +
                ", clientUniqueId='" + clientUniqueId + '\'' +
                ", filePath='" + filePath + '\'' +
                ", imageFile=" + imageFile +
                '}';
    }

}
