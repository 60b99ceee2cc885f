/*
 * Holds one base-file-type to template-language mapping with an enabled flag, used as the unit the
 * settings store, the settings page compares and the substitutor cache keys on. Equality and
 * hashing cover all three fields, so a mapping whose flag flips counts as a different element, and
 * instances must not change while they sit in a hash set or map.
 */
package com.obriro.templateLanguages;

import java.io.Serializable;
import java.util.Objects;

/**
 * Represents mapping between base and template language
 * Stores all data required about this mapping: id for each language and state
 */
public class FileLanguageElement implements Serializable {

    private String baseFileTypeName;
    private String templateLanguageId;
    private boolean isEnabled;

    /**
     * The no-argument constructor and setters let an element be built property by property, as
     * when the persisted settings list is read back.
     */
    public FileLanguageElement() {
    }

    public FileLanguageElement(String baseFileTypeName, String templateLanguageId, boolean isEnabled) {
        this.baseFileTypeName = baseFileTypeName;
        this.templateLanguageId = templateLanguageId;
        this.isEnabled = isEnabled;
    }

    public String getTemplateLanguageId() {
        return templateLanguageId;
    }

    public void setTemplateLanguageId(String templateLanguageId) {
        this.templateLanguageId = templateLanguageId;
    }

    public String getBaseFileTypeName() {
        return baseFileTypeName;
    }

    public void setBaseFileTypeName(String baseFileTypeName) {
        this.baseFileTypeName = baseFileTypeName;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals a FileLanguageElement.
        if (obj.getClass() != FileLanguageElement.class) {
            return false;
        }
        FileLanguageElement o = (FileLanguageElement) obj;
        // Both ids must be non-null here and in hashCode, which dereference them directly.
        return (isEnabled() == o.isEnabled() &&
                getTemplateLanguageId().equals(o.getTemplateLanguageId()) &&
                getBaseFileTypeName().equals(o.getBaseFileTypeName()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(baseFileTypeName.hashCode(), templateLanguageId.hashCode(), Boolean.hashCode(isEnabled));
    }
}
