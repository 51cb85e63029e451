package com.fenlator.JustPlay.Messaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class MessagesHelperFunctions {
 /**
  * Sorts the given list in place by date, oldest first; messages without a date go last.
  */
 static  void sortMessagesByDate(ArrayList<MessageToShowAndUse> messages) {
    Collections.sort(messages, new Comparator<MessageToShowAndUse>() {
        @Override
        public int compare(final MessageToShowAndUse m1, final MessageToShowAndUse m2) {

            if(m1.getDate() == null){
                return m2.getDate() == null ? 0 : 1;
            }

            if(m2.getDate() == null){
                return -1;
            }

            return  m1.getDate().compareTo(m2.getDate());
        }
    });

    }

}
