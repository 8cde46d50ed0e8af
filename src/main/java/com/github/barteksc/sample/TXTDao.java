/*
 * Plain data holder for one text-file entry, keeping its path, name, size and modification time as
 * strings. TXTBaseAdapter reads all four getters when it fills a list row.
 */
package com.github.barteksc.sample;

public class TXTDao {
    private String txtpath;
    private String name;
    private String filesize;
    private String lastModificationTime;

    /**
     * Prints all four fields in the order they are declared, quoting each value.
     */
    @Override
    public String toString() {
        return "TXTDao{" +
                "txtpath='" + txtpath + '\'' +
                ", name='" + name + '\'' +
                ", filesize='" + filesize + '\'' +
                ", lastModificationTime='" + lastModificationTime + '\'' +
                '}';
    }

    public String getTxtpath() {
        return txtpath;
    }

    public void setTxtpath(String txtpath) {
        this.txtpath = txtpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getLastModificationTime() {
        return lastModificationTime;
    }

    public void setLastModificationTime(String lastModificationTime) {
        this.lastModificationTime = lastModificationTime;
    }
}
