/*
 * Orders members by their sort letters, treating a null letter as "#" and putting "#" and "@"
 * after every other value; ties within each group fall back to String.compareTo.
 */
package com.draderel.commonmodule.sortListview;

import com.draderel.busines.memberModule.bean.MemberEntity;

import java.util.Comparator;

/**
 * 按首字母排序，"#"（以及"@"）排在最后。
 */
public class PinyinComparator implements Comparator<MemberEntity> {

    @Override
    public int compare(MemberEntity o1, MemberEntity o2) {
        String a = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String b = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        int rank = Integer.compare(rank(a), rank(b));
        return rank != 0 ? rank : a.compareTo(b);
    }

    private int rank(String letter) {
        return "#".equals(letter) || "@".equals(letter) ? 1 : 0;
    }
}
