/*
 * Keeps key-value pairs in a doubly linked list in insertion order; size, eldest and newest are
 * read from the counters and the two ends. findNode is a linear scan from the head that subclasses
 * may override. Every iterator handed out is registered in a WeakHashMap of removal listeners, and
 * remove notifies each live one before unlinking the node so it can step past that entry; an
 * iterator that is garbage collected drops out of the map. put never replaces: a key that is
 * already present keeps its old value.
 */
package cache.lru;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

// Insertion-ordered linked map whose iterators are adjusted when entries are removed.
public class LinkedEntryMap<K,V>implements Iterable<Map.Entry<K, V>>{
	
	 Node<K,V>head;
     private Node<K,V>tail;
     /**
      * Weak keys mean registering an iterator does not keep it alive; only the key set is ever
      * read.
      */
     private WeakHashMap<RemovalListener<K,V>,Boolean>removalListeners=new WeakHashMap<LinkedEntryMap.RemovalListener<K,V>, Boolean>();
     private int count=0;

     /**
      * Calls equals on each stored key, so stored keys must be non-null. A miss walks the whole
      * list and returns null.
      */
     protected Node<K,V>findNode(K key){
    	 Node<K,V>node=head;
		 while(node!=null && !node.key.equals(key)){
			 node=node.next;
		 }
		 return node;
     }
     
     public final RemovableIterator removableIterator(){
    	 RemovableIterator iterator=new RemovableIterator();
    	 removalListeners.put(iterator, false);
         return iterator;
     }
     
     public final Iterator<Map.Entry<K, V>> iterator(){
    	 // The end bound is the tail at creation time, so entries appended later are not visited.
    	 // On an empty map head is null and hasNext is false immediately.
    	 AscendingIterator<K, V> ascendingIterator=new AscendingIterator<K, V>(head,tail);
    	 removalListeners.put(ascendingIterator, false);
    	 return ascendingIterator;
     }
     
     public final Iterator<Map.Entry<K, V>> descendingIterator(){
    	 DescendingIterator<K, V> descendingIterator=new DescendingIterator<K, V>(tail,head);
    	 removalListeners.put(descendingIterator, false);
    	 return descendingIterator;
     }
     
    @Override 
    public final boolean equals(final Object obj) {
        if(obj==this) return true;
        if (!(obj instanceof LinkedEntryMap)) return false;
        final LinkedEntryMap<?, ?> map=(LinkedEntryMap<?, ?>)obj;
        if(count!=map.count) return false;
        final Iterator<Map.Entry<K, V>> thatIterator=iterator();
        final Iterator<?> thisIterator=map.iterator();
        while(thatIterator.hasNext() && thisIterator.hasNext()){
        	Map.Entry<K, V>entry1=thatIterator.next();
        	Object entry2=thisIterator.next();
        	if((entry1==null && entry2!=null)||(entry1!=null && !entry1.equals(entry2))){
        		return false;
        	}
        }
        return !thatIterator.hasNext() && !thisIterator.hasNext(); 
     }    
    
    /**
     * Returns the existing value without changing it, or null after appending a new entry. For
     * example, put("a",1) then put("a",2) returns 1 and the value stays 1.
     */
    public V put(K key, V val) {
     	Node<K,V>node=findNode(key);
     	if(node!=null){
     		return node.value;
     	}
     	addNode(key, val);
        return null;
     }
     
    public V remove(K key) {
     	Node<K,V>node=findNode(key);
     	if(node==null)return null;
     	// The count drops before the listeners run and before the node is unlinked.
     	count=count-1;
        
        // Let live iterators step past the node before it is unlinked.
        if(!removalListeners.isEmpty()){
        	for(RemovalListener<K,V> listener:removalListeners.keySet()){
        		listener.onEntryRemoved(node);
        	}
        }
        
        // Removing the head advances head; removing the tail moves tail back one node.
        Node<K,V> prev=node.prev;
        if(prev!=null){
        	prev.next=node.next;
        }else{
        	head=node.next;
        }
        Node<K,V> next=node.next;
        if(next!=null)next.prev=prev;
        else tail=prev;
        
        // The links are cleared only after notification, because the listeners' stepForward and
        // stepBack calls read node.next and node.prev.
        node.next=node.prev=null;
     	return node.value;
     }
     
    @Override
    public final int hashCode() {
        // A sum of entry hashes, which is consistent with equals since equal maps hold equal
        // entries.
        int h=0;
        final Iterator<Map.Entry<K, V>>it=iterator();
        while(it.hasNext()){
        	h=h+it.next().hashCode();
        }
        return h; 
    }
    
    @Override
    public final String toString() {
        StringBuilder buf=new StringBuilder("[");
         Iterator<Map.Entry<K, V>>it=iterator();
         while(it.hasNext()){
        	 buf.append(it.next().toString());
        	 if(it.hasNext()) buf.append(", ");
         }
         return buf.append("]").toString();
     }
    
     /**
      * The earliest inserted entry still present, or null when the map is empty.
      */
     public final Map.Entry<K, V> eldest(){
    	 return head;
     }
     
    public final Map.Entry<K, V> newest(){
    	 return tail;
    }
     
    public final int size(){
    	 return count;
     }
    
    /**
     * Appends at the tail with no duplicate check, so callers first rule out the key with
     * findNode.
     */
    protected final Node<K,V>addNode(K key,V val){
    	 Node<K,V> node=new Node<K, V>(key, val);
    	 count=count+1;
    	 Node<K,V>last=tail;
    	 if(last==null){
    		 head=node;
    		 tail=node;
    	 }else {
    	     last.next=node;
    	     node.prev=last;
    	     tail=node;
    	 }
    	 return node;
    }
    
	interface RemovalListener<K,V>{
		 void onEntryRemoved(final Node<K,V>node);
	 }
	
	 /**
	  * Key and value are fixed at construction; hashCode and equals call methods on both, so
	  * neither may be null.
	  */
	 static final class Node<K, V> implements Map.Entry<K, V>{
		 Node<K,V> next;
		 Node<K,V> prev;
		 final V value;
		 final K key;
    
		 @Override
	   public final boolean equals(final Object obj) {
	        if(obj==this)return true;
	        if(!(obj instanceof Node))return false;
	        final Node<K, V> entry=(Node<K, V>) obj;
	        final K k1=this.key;
	        final K k2=entry.key;
	        final V v1=this.value;
	        final V v2=entry.value;
	       
	        return k1.equals(k2) &&  v1.equals(v2);
	     } 
	   
	    Node(K key , V val) {
	    	 this.key=key;
	    	 this.value=val;
	       }
	    
	    public final K getKey()  {
	         return key;
	     }
	    
	   public final V getValue() {
	         return value;
	     }
	    
	   @Override
	   public final int hashCode() {
	         return key.hashCode() ^ value.hashCode();
	     }
	    
	   @Override
	   public final V setValue(V object) {
	         throw new UnsupportedOperationException("An entry modification is not supported");
	    }  
	    
	   @Override
	   public final String toString() {
	         return String.valueOf(key)+'='+value;
	     }
	     
	 } 
	 
	 /**
	  * next is the node to return next and last is the final node to visit; subclasses define
	  * which direction counts as forward.
	  */
	 private static abstract class LinkedIterator<K,V>implements Iterator<Map.Entry<K, V>>,RemovalListener<K,V>{
		 Node<K,V> next;
		 Node<K,V> last;
		 
		 LinkedIterator(Node<K,V> next,Node<K,V> last){
			 this.last=last;
			 this.next=next;
		 }
	     
	     abstract Node<K,V> stepForward(Node<K,V> prev);
	     abstract Node<K,V> stepBack(Node<K,V> next);
	      
		 @Override
	    public final void  onEntryRemoved(Node<K, V> entry) {
	    	   if(last==entry && entry==next){
	    		   next=null;
	    		   last=null;
	    	   }
	    	   if(last==entry){
	    		 last=stepBack(last);  
	    	   }
	    	   if(next==entry){
	    		  next=(next!=last && last!=null)?stepForward(next):null;
	    	   }
	      }
			 
   	     @Override
     public final boolean hasNext() {
    	     return next!=null;
          }
	    	
         @Override
    public final Map.Entry<K, V> next() {
    	    final Node<K , V>n=next;
    	    // After the bound node is returned, next becomes null, so iteration stops there.
    	    next=n!=last && last!=null?stepForward(n):null;
    	    return n;
	        }  
	}
	
	 static final class AscendingIterator<K,V>extends LinkedIterator<K, V>{

		AscendingIterator(Node<K, V> next, Node<K, V> last) {
			super(next, last);
		}
		
		@Override
	    Node<K,V> stepForward(Node<K,V> prev){
			return prev.next;
		}
		
		@Override
	    Node<K,V> stepBack(Node<K,V> next){
			return next.prev;
		}

	}
	
	/**
	 * Walks from tail to head by swapping the direction of each step.
	 */
	private static final class DescendingIterator<K,V>extends LinkedIterator<K, V>{

		DescendingIterator(Node<K, V> next, Node<K, V> last) {
			super(next, last);
		}
		
		
		@Override
	    Node<K,V> stepForward(Node<K,V> prev){
			return prev.prev;
		}
		
		@Override
	    Node<K,V> stepBack(Node<K,V> next){
			return next.next;
		}
	}
	
     // Walks from the head and also sees entries added while iterating.
     private final class RemovableIterator implements Iterator ,RemovalListener<K, V> {
    	 
		private Node<K,V> nextEntry;
		/**
		 * True until the first next() call, and again when a removal leaves nextEntry null, so the
		 * following next() starts from the current head.
		 */
		private boolean nextIsStart=true;
    	 
		@Override
	  public final boolean hasNext() {
	    	// Before the first next() it only checks for a head. After that it checks for a
	    	// successor of the current entry, which also picks up entries appended during
	    	// iteration.
	    	if (nextIsStart) {
				return head != null;
			} else {
				return nextEntry != null && nextEntry.next != null;
			}
	     }
		
	    @Override
	  public final Object next() {
	    	 if(nextIsStart){
	    		 nextIsStart=false;
	    		 nextEntry=head;
	    	 }else{
	    		 nextEntry=nextEntry!=null?nextEntry.next:null;
	    	 }
	    	 return nextEntry;
	     }

		@Override
		public final void onEntryRemoved(Node<K, V> entry) {
			// Runs before the unlink, so prev is still valid. With A,B,C positioned at B, removing
			// B moves back to A, and next() then returns C through A's updated link. Removing the
			// head while positioned on it restarts from the new head.
			if (entry == nextEntry) {
				nextEntry = nextEntry.prev;
				nextIsStart = (nextEntry == null);
			}
		}
    }
  
}
