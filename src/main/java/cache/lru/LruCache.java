package cache.lru;

import java.util.HashMap;
import java.util.Map;

// Linked map with a hash index for direct node lookup.
public final class LruCache<K,V>extends LinkedEntryMap<K, V>{
	
   private HashMap<K,Node<K, V>>map=new HashMap<K, Node<K, V>>();

   public final boolean contains(K key){
	   return map.containsKey(key);
   }
   
   @Override
 public final V put(K key, V val){
    	  // An existing key keeps its first value, which is returned; a new key is appended as
    	  // newest and indexed.
    	  Node<K, V> node =findNode(key);
    	  V value=null;
    	  if(node!=null){
    		  value=node.value;
    	  }else{
    		 node=addNode(key, val);
    		 map.put(key, node);
    	  }
	     return value;
   }
	 
	@Override
	protected final Node<K, V> findNode(K key) {
		return map.get(key);
	}
	
   @Override
 public final V remove(K key) {
    	 // super.remove looks the node up through findNode, which reads the index, so the index
    	 // entry is dropped only afterwards.
    	 V value=super.remove(key);
    	 map.remove(key);
    	 return  value;
   }
     
   // Returns the entry inserted just before the given key, or null.
   public final Map.Entry<K, V> peekEntry(K key){
	   Map.Entry<K, V> entry=null;
	   if(contains(key))
		   entry=map.get(key).prev;
	   
	   return entry;
   }
}
