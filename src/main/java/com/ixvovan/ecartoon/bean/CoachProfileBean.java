/*
 * Holds a coach profile made of base entries with description texts, certificates and projects.
 * @Keep on each class stops shrinking tools from removing or renaming it, so reflection-based
 * parsing still finds the fields.
 */
package com.ixvovan.ecartoon.bean;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 教练档案
 */
@Keep
public class CoachProfileBean implements Serializable {

    public String message;
    public boolean success;
    public List<Profile> baseList;
    public List<Certificate> certificateList;
    public List<Project> projectList;

    @Keep
    public static class Profile implements Serializable {
        public int id;
        public String name;
        public String description;
        public String speciality; //教练擅长描述
        public String style; //教练风格描述
    }

    @Keep
    public static class Project implements Serializable {
        public String projectId; //项目id
        public String projectName; //项目名字
        public String projectTypeName; //项目分类
        public String projectImage; //项目图片
        public boolean isLocal; //是否本地添加的

        /**
         * Equality uses projectId alone, so a locally added project and a server one with the same
         * id are equal. projectId must be non-null before equals or hashCode runs. Collection
         * contains checks and hash sets therefore dedupe by id.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Project project = (Project) o;

            return projectId.equals(project.projectId);
        }

        @Override
        public int hashCode() {
            return projectId.hashCode();
        }
    }

    @Keep
    public static class Certificate implements Serializable {
        public String certificateId; //证书id
        public String certificateName; //证书名字
        public String certificateImage; //证书图片
        public boolean isLocal; //是否本地添加的

        /**
         * Same id-only rule as Project: certificateId alone decides equality and hash, while
         * names, images and isLocal are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Certificate that = (Certificate) o;

            return certificateId.equals(that.certificateId);
        }

        @Override
        public int hashCode() {
            return certificateId.hashCode();
        }
    }

}
