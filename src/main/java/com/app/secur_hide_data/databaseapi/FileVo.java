package com.app.secur_hide_data.databaseapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a hidden file or folder. fileName holds the full path, filePath the bare stored
 * name, fileSize the index in its list, fileExtension a folder's file count as text and
 * fileType "true" for a file or "false" for a folder.
 */
public class FileVo implements Parcelable {
    private String fileName;
    private String filePath;
    private int fileSize;
    private String fileExtension;
    private String fileType;

    public FileVo() {
    }

    protected FileVo(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readInt();
        fileExtension = in.readString();
        fileType = in.readString();
    }

    public static final Creator<FileVo> CREATOR = new Creator<FileVo>() {
        @Override
        public FileVo createFromParcel(Parcel in) {
            return new FileVo(in);
        }

        @Override
        public FileVo[] newArray(int size) {
            return new FileVo[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeInt(fileSize);
        dest.writeString(fileExtension);
        dest.writeString(fileType);
    }
}
