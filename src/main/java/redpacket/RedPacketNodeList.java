/*
 * Keeps red packet nodes in a circular singly linked ring. current acts as a cursor that starts at
 * head on first use and wraps from tail back to head.
 */
package redpacket;

import com.kg.v1.model.RedPacketNode;

public class RedPacketNodeList {
    public RedPacketNode head;
    public RedPacketNode tail;
    public RedPacketNode current;

    public int count = 0;
    public void append(RedPacketNode node){
        if(count ==0){
            // A lone node points to itself. Each later node is linked after tail and back to head,
            // which keeps the ring closed.
            node.setNextNode(node);
            head = node;
            tail = node;
            count ++;
        }else{
            tail.setNextNode(node);
            node.setNextNode(head);
            tail = node;
            count ++;
        }
    }


    public RedPacketNode advance() {
        if (current == null) {
            current = head;
        } else {
            current = current.getNextNode();
        }
        return current;

    }

    public RedPacketNode getCurrent() {
        if(current == null){
            current = head;
        }
        return current;
    }

    public void setCountdownForAll(long countdown,int treasureStatus) {
        if (head == null) {
            return;
        }
        if (head != null) {
            head.setCountdown(countdown);
            head.setTreasureStatus(treasureStatus);
            RedPacketNode next = head.getNextNode();
            // The walk stops on reaching a node whose entry id equals head's, so another node
            // sharing that id ends it early.
            while (next != null && next.getEntryId() != head.getEntryId()){
                next.setCountdown(countdown);
                next.setTreasureStatus(treasureStatus);
                next = next.getNextNode();
            }
        }
    }




}
